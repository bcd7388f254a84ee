/*
 * Driver for a serial-only card terminal. It holds the port, logger and connection string that
 * every PolcardSession it creates works with, reports each optional capability as unsupported, and
 * closes the port on shutdown.
 */
package unnamed;

import pl.com.galnolix.serialport.ISerialPort;

class PolcardTerminal implements TerminalDriver {
    final TerminalConfig config;
    final AppLogger log;
    final String connectString;
    /**
     * Fixed at 0, the RS232 value in PolcardSession, which switches all port I/O on this field.
     */
    final int communicationMedia = 0;
    final ISerialPort port;
    
    PolcardTerminal(ISerialPort port, TerminalConfig config, AppLogger appLogger)
    {
        this.config = config;
        // Log output goes through a logger named "P26" built on the application logger.
        this.log = LoggerFactory.getLogger("P26", appLogger);
        // The config key overrides the default of COM4, 19200 baud, no parity, one stop bit and
        // eight data bits.
        this.connectString = config.getString("P26_RS232ConnectString", PolcardTerminal.defaultConnectString);
        this.port = port;
    }
    
    // RS232
    private static String defaultConnectString = "Port:COM4" +
            "|Speed:BR_19200" +
            "|Parity:PARITY_NONE" +
            "|StopBits:STOPBITS_1" +
            "|DataBits:DATABITS_8";
    
    @Override
    public TerminalHandler createSession(CashierDisplay display) 
    {
        // Each call makes a new session, and all sessions share this driver's port and logger.
        return new PolcardSession(display, this);
    }
    
    @Override
    public void close() 
    {
        if(port != null) {
            if(port.isOpen()) port.close();
        }
    }
    
    @Override
    public boolean isSerial() 
    {
        return true;
    }

    @Override
    public boolean isNetwork() {
        return false;
    }
    
    @Override
    public String getDescription() 
    {
        return "Terminal Polcard wer. 2.6 VeriFone Vx-510";
    }
    
    @Override
    public String getName() 
    {
        return "Polcard26";
    }

    @Override
    public boolean supportsReversal() {
        return false;
    }

    @Override
    public boolean supportsVoid() {
        return false;
    }

    @Override
    public boolean supportsPreauth() {
        return false;
    }
    
    @Override
    public boolean supportsTip() {
        return false;
    }
    
    @Override
    public boolean supportsCashback() {
        return false;
    }

    @Override
    public boolean supportsDcc() {
        return false;
    }

    @Override
    public boolean supportsLoyalty() {
        return false;
    }
}
