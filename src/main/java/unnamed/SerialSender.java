package unnamed;

/**
 * Sends a text to a device on a serial port.
 */
public interface SerialSender {
	void send(String data);
}
