/*
 * Gives callers outside the package access to the package-private PekaoDriver by passing every
 * argument unchanged to its constructor.
 */
package unnamed;

import pl.com.galnolix.serialport.ISerialPort;

public class PekaoDriverFactory {

    public static PaymentProcess createDriver(String directory, String readerType, ISerialPort port, AppLogger logger, Printer printer, String deviceName, boolean sendAck, boolean isEncryptionActive) {
        return new PekaoDriver(directory, readerType, port, logger, printer, deviceName, sendAck, isEncryptionActive);
    }
}
