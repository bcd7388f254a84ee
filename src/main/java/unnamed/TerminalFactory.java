/*
 * Always builds a new PolcardTerminal from the given port, configuration and logger.
 */
package unnamed;

import pl.com.galnolix.serialport.ISerialPort;

public class TerminalFactory {
    public static TerminalDriver create(ISerialPort port, TerminalConfig config, AppLogger logger) {
        return new PolcardTerminal(port, config, logger);
    }
}
