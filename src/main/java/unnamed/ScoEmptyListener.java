/*
 * Listener given to the host by the handler; it keeps the handler reference and ignores every
 * event.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.PluginListener;

class ScoEmptyListener implements PluginListener
{
    final ScoCommandHandler owner;
    
    ScoEmptyListener(final ScoCommandHandler handler) {
        this.owner = handler;
    }
    
    @Override
    public void onEvent() {
    }
}
