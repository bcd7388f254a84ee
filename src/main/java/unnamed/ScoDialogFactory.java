/*
 * Builds the command handler from terminal settings and returns it as a host plugin.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.PosPlugin;

public class ScoDialogFactory
{
    public static PosPlugin create(TerminalConfig settings)
    {
        return new ScoCommandHandler(settings);
    }
}
