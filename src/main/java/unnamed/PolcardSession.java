/*
 * Runs one card sale against the terminal over the serial port held by PolcardTerminal, and
 * records the outcome in the PaymentRequest. execute rejects every operation except CPD_Sale.
 * sendPayment then opens the port, sends one framed request, waits for an ACK, reads frames until
 * a result code arrives and closes the port in a finally block. Frames are STX, '|'-separated text
 * fields, ETX and an XOR checksum byte; buildFrame builds them and readFields parses them. All
 * byte I/O goes through readByte and writeBytes, which switch on terminal.communicationMedia, and
 * a read that gets nothing within the port timeout surfaces as TimeoutException.
 */
package unnamed;

import java.util.concurrent.TimeoutException;
import java.util.logging.Level;

import pl.com.galnolix.serialport.ESerialPortException;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class PolcardSession implements TerminalHandler {
    // @formatter:off
    private final static byte     STX                 = (byte)0x02;
    private final static byte     ETX                 = (byte)0x03;
    private final static byte     ACK                 = (byte)0x06;
    private final static byte     NAK                 = (byte)0x15;
    private final static byte     DLE                 = (byte)0x10;
    private final static byte     EOT                 = (byte)0x04;
    
    // communication media
    private final static int      RS232               = 0;
    private final static int      TCP_IP              = 1;
    
    /**
     * Read timeout given to the port for the whole exchange, replacing the 500 set when the port
     * is opened.
     */
    private final static int      TRANSACTION_RESPONSE_TIMEOUT = 16000;
    // @formatter:on
    
    private final CashierDisplay display;
    private final PolcardTerminal terminal;
    
    PolcardSession(CashierDisplay display, PolcardTerminal terminal)
    {
        this.display = display;
        this.terminal = terminal;
    }
    
    //---------------------------------------------------------------------------------------------
    @Override
    public void execute(PaymentRequest request)
    {
        display.closePrompt();
        display.showMessage("Komunikacja z terminalem...");
        
        try
        {
            terminal.log.log(Level.FINE, String.format("-> Rozpoczęcie transakcji na kwotę %szł",
                    request.getAmount().toStringFormatted("0.00")));
            display.showDetails("");
            
            // A refund is rejected with its own message before the general check, which rejects
            // every type except CPD_Sale.
            if(request.getOperationType() == CardOperationType.CPD_Refund) {
                throw new TransactionException3("Zwrot na kartę nie jest osługiwany przez terminal Polcard!");
            }
            if(request.getOperationType() != CardOperationType.CPD_Sale) {
                throw new TransactionException3("Operacja nie jest obsługiwana przez terminal Polcard!");
            }
            
            sendPayment(request.getAmount());
            
            terminal.log.log(Level.FINE, String.format("<- Zakończono transakcję"));
            
            // Reached only when sendPayment returned, which means the terminal sent result code 0.
            request.setSuccess(true);
            request.setCompleted(true);
            request.setErrorMessage("");
            request.setResponseText("");
            
            display.showMessage("Transakcja zaakceptowana.");
            ThreadUtils.sleep(1500);
            display.finish();
        }
        catch(TransactionException3 e)
        {
            // Only TransactionException3 is handled here: the request is marked completed but
            // unsuccessful, and the exception text is shown and stored as its error. Other
            // exception types propagate and leave the request as it was.
            terminal.log.log(Level.WARNING, "<- " + e.getMessage());

            request.setSuccess(false);
            request.setCompleted(true);
            request.setErrorMessage(e.getMessage());
            request.setResponseText("");

            display.showMessage(e.getMessage());
            display.finish();
        }
    }
   
    //---------------------------------------------------------------------------------------------
    private void sendPayment(INumber amount) throws TransactionException3 
    {
        // The finally block closes the port whether the payment succeeds, is declined or fails to
        // communicate.
        try {
            openPort();
            setTimeout(TRANSACTION_RESPONSE_TIMEOUT);
            
            String sequence = "00"; 
            // The amount is sent in minor units as twelve digits: 12.34 becomes 1234, then
            // "000000001234".
            String amountS  = amount.multiply(TNumbersFactory.HUNDRED).toStringFormatted("000000000000");
            
            // For that amount this gives STX|1864200|00|000000001234|FFF|ETX followed by the
            // checksum.
            byte[] outputBuf = buildFrame("1864200", sequence, amountS);
            
            final int maxRetry = 3;
            // retry runs from 0 to 3, so the frame is written up to four times. An ACK ends the
            // loop, and a fourth reply that is not ACK, or no reply, throws.
            for (int retry = 0; retry <= maxRetry; retry++) {
                writeBytes(outputBuf);
                if (isAccepted())
                    break;
                
                if(retry == maxRetry) {
                	throw new TransactionException3("Błąd komunikacji z terminalem.");
                }
            }
            
            display.showMessage("Postępuj zgodnie z instrukcjami na terminalu.\n\nNaciśnij [x], aby przerwać transakcję.");
            
            // Blocks until a result frame arrives, the terminal reports busy, or three attempts
            // fail.
            int result = readResponseCode();

            try {
                // Two more bytes are consumed and DLE EOT is sent before the result is checked, so
                // the exchange is closed for declined transactions too.
                readByte();
                readByte();

                writeBytes(new byte[] {DLE, EOT});
            }
            catch(Exception e) {
            	// errors while ending the exchange are ignored
            }

            // Every non-zero result code, whatever its value, becomes the same decline exception.
            if(result == 0) {
                return; // OK
            }            
            
            throw new TransactionException3("Transakcja odrzucona lub anulowana.");
            
        }
        finally {
            closePort();
        }
    }   

    //---------------------------------------------------------------------------------------------
    private boolean isAccepted() throws TransactionException3
    {
        try {
            // Any byte other than ACK, including NAK, counts as not accepted, the same as a
            // timeout. Port errors still throw TransactionException3.
            return readByte() == ACK;
        }
        catch(TimeoutException e)
        {
            return false;
        }
    }
    
    //---------------------------------------------------------------------------------------------
    private int readResponseCode() throws TransactionException3  {
        // Makes up to three attempts, each reading frames until one ends the attempt. A short
        // frame, a non-numeric type or result, or an unknown type is answered with NAK and ends
        // the attempt, as does a logged timeout. After the third attempt, communication is
        // reported lost.
        for (int retries = 0; retries < 3; retries++)
        {
            try
            {
                while(true)
                {
                    String[] fields = this.readFields();
                    if(fields.length < 3) {
                        writeBytes(new byte[]{NAK});
                        break;
                    }
                    
                    int tt = 0;
                    try {
                        // The type is read from fields[1] and the result code from fields[2],
                        // which is why frames with fewer than three fields are refused.
                        tt = Integer.valueOf(fields[1]);
                    }
                    catch(NumberFormatException e) {
                        terminal.log.log(Level.WARNING, "Błędny parametr w odebranym pakiecie.");
                        writeBytes(new byte[]{NAK});
                        break;
                    }
                    
                    switch (tt)
                    {
                        // Either type ends the exchange: the result is acknowledged and returned
                        // as parsed, and sendPayment treats 0 as success.
                        case 1111100:
                        case 1111200:
                            int rc = 0;
                            try {
                                rc = Integer.valueOf(fields[2]);
                            }
                            catch(NumberFormatException e) {
                                terminal.log.log(Level.WARNING, "Błędny parametr w odebranym pakiecie.");
                                writeBytes(new byte[]{NAK});
                                // This break leaves only the switch; the break after the switch
                                // then ends the attempt.
                                break;
                            }
                            
                            writeBytes(new byte[]
                            {
                                (ACK) 
                            });
                            
                            return rc;
                            
                        // Acknowledged, then the loop reads the next frame without using up an
                        // attempt. For example, 1111300 followed by 1111100 with result 0 returns
                        // 0 within one attempt.
                        case 1111300:
                            writeBytes(new byte[]
                            {
                                (ACK), 
                            });
                            continue;
                            
                        case 1871200:
                            writeBytes(new byte[]
                            {
                                (ACK), 
                            });
                            // A busy terminal is acknowledged, then the exchange aborts at once
                            // with no further attempts.
                            throw new TransactionException3("Terminal jest zajęty.");
                            
                        default: { // unknown pattern
                            writeBytes(new byte[]
                            {
                                (NAK), 
                            });
                            break;
                        }
                    }
                    break;
                }
                
            }
            catch (TimeoutException e)
            {        
            	terminal.log.log(Level.SEVERE, "Błąd komunikacji.");
            }
        }
        throw new TransactionException3("Utracono komunikację z terminalem.");
    }
    
    //---------------------------------------------------------------------------------------------
    private String[] readFields() throws TimeoutException, TransactionException3
    {
        // A new STX clears the buffer, so bytes before the last STX are dropped; the frame ends at
        // ETX.
        StringBuffer inBuffer = new StringBuffer();
        while (true) {
            byte b;
            b = readByte();
            
            if (b == STX) {
                inBuffer.setLength(0);
            }
            else if (b == ETX) {
                readByte(); // checksum
                break;
            }
            else {
                inBuffer.append((char)b);
            }
        }
        return ThreadUtils.split(inBuffer.toString(), "[|]");
    }
    
    // ---------------------------------------------------------------------------------------------
    private byte[] buildFrame(String... fields)
    {
        StringBuilder b = new StringBuilder();
        // Each field is followed by '|', and a fixed FFF field closes the list before ETX.
        b.append((char) STX).append('|');      
        for(String s: fields) {
            b.append(s);
            b.append('|');         
        }
        b.append("FFF");
        // The trailing '\0' only reserves the last byte, which is overwritten with the checksum
        // below.
        b.append('|').append((char) ETX).append('\0');
        
        byte[] bytes = ThreadUtils.toBytes(b.toString());
        
        // The checksum is the XOR of the frame after STX. The placeholder is still zero at this
        // point, so whether it is included changes nothing.
        byte cs = checksum(ThreadUtils.subArray(bytes, 1, bytes.length-2));
        bytes[bytes.length-1] = cs;
        
        return bytes;
    }
    
    // ---------------------------------------------------------------------------------------------
    private byte checksum(byte[] data)
    {
        byte checksum = 0;
        
        for(int i=0; i < data.length; ++i) {
            checksum = (byte)(checksum ^ data[i]);
        }
        
        return checksum;
    }
    
    // ---------------------------------------------------------------------------------------------
    private void openPort() throws TransactionException3
    {
        switch(terminal.communicationMedia)
        {
            // Only RS232 opens anything; TCP/IP and unknown values fail with TransactionException3
            // before any I/O.
            case RS232: openSerialPort(); break; 
            case TCP_IP: throw new TransactionException3("Obsługa TCP/IP nie jest jeszcze zaimplementowana.");
            default: throw new TransactionException3("Nieznane medium komunikacyjne (TCP/IP, czy RS-232).");
        } 
    }
    
    private void closePort()
    {
        switch(terminal.communicationMedia)
        {
            case RS232: closeSerialPort(); break; 
            // Closing never throws: other media only log a warning.
            case TCP_IP: terminal.log.log(Level.WARNING, "Obsługa TCP/IP nie jest jeszcze zaimplementowana."); break;
            default: terminal.log.log(Level.WARNING, "Nieznane medium komunikacyjne (TCP/IP, czy RS-232)."); break;
        } 
    }
    
    private void openSerialPort() throws TransactionException3
    {
        try
        {
        	// A port that is already open is reused as it is, without reapplying the 500 timeout;
        	// sendPayment sets its own timeout right after.
        	if(!terminal.port.isOpen()) {
                terminal.port.open(terminal.connectString);
                terminal.port.setTimeout(500);
            }
        }
        catch (ESerialPortException e) {
            throw new TransactionException3("Błąd otwarcia portu szeregowego.", e);
        }
    }
    
    private void closeSerialPort()
    {
        if(terminal.port.isOpen()) {
        	terminal.port.close();
        }
    }
    
    private byte readByte() throws TimeoutException, TransactionException3 
    {
        switch(terminal.communicationMedia)
        {
            case RS232: 
            {
                try
                {
                    if(!terminal.port.isOpen()) throw new TransactionException3("Próba odczytu znaku z nieotwartego portu."); 
                    byte b = terminal.port.readByte();
                    // A read that gets no byte within the port timeout is detected by
                    // getBytesRead() being 0. It becomes TimeoutException, which callers treat as
                    // silence rather than as a port failure.
                    if (terminal.port.getBytesRead() == 0) throw new TimeoutException("Terminal nie odpowiada.");                    
                    return b;
                }
                catch(ESerialPortException e) {
                    throw new TransactionException3("Błąd komunikacji.", e); 
                }
            }
            
            case TCP_IP: 
                throw new TransactionException3("Nieoprogramowane medium komunikacyjne TCP/IP.");
                
            default: 
                throw new TransactionException3("Nieznane medium komunikacyjne (TCP/IP, czy RS-232).");
        } 
    }

    private void writeBytes(byte[] bytes)  throws TransactionException3
    {
        switch(terminal.communicationMedia)
        {
            case RS232: 
                // Writing to a closed port throws instead of dropping the bytes.
                if(terminal.port.isOpen()) try
                {
                    terminal.port.write(bytes, true);
                }
                catch (ESerialPortException ex) {
                    throw new TransactionException3("Błąd wysyłania danych do terminala.", ex);
                }
                else {
                    throw new TransactionException3("Próba wysłania znaków na nieotwarty port.");
                }
                break;
                
            case TCP_IP: 
                throw new TransactionException3("Nieoprogramowane medium komunikacyjne TCP/IP.");
                
            default: 
                throw new TransactionException3("Nieznane medium komunikacyjne (TCP/IP, czy RS-232).");
        } 
    }
    
    private void setTimeout(int timeout) {
    	switch(terminal.communicationMedia)
        {
            case RS232: terminal.port.setTimeout(timeout); break; 
            case TCP_IP: break;
            default: break;
        } 
    }

    @Override
    public boolean isAvailable() {
        return terminal.isReadyForSale();
    }
}
