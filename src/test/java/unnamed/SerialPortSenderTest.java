package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.serialport.ISerialPort;
import pl.com.galnolix.serialport.SerialPortFactory;

class SerialPortSenderTest {

	@Test
	void portThatDoesNotOpenIsOnlyLoggedAndLeftClosed() throws Exception {
		TerminalConfig config = new TerminalConfig(new DeviceDescriptor(null), "Display");
		config.set("SerialConnectString", "Port:/dev/no-such-port|Speed:BR__9600|Parity:PARITY_NONE|StopBits:STOPBITS_1|DataBits:DATABITS_8");
		ISerialPort port = SerialPortFactory.createDefault();
		new SerialPortSender(config, port, LoggerFactory.getRootLogger()).send("ABC");
		assertFalse(port.isOpen());
	}

	@Test
	void textGoesToTheDeviceAndThePortIsClosedAgain() throws Exception {
		try (PrinterDevice device = new PrinterDevice("lines")) {
			TerminalConfig config = new TerminalConfig(new DeviceDescriptor(null), "Display");
			config.set("SerialConnectString", "Port:" + device.port + "|Speed:BR115200");
			ISerialPort port = SerialPortFactory.createDefault();
			new SerialPortSender(config, port, LoggerFactory.getRootLogger()).send("ABC");
			assertFalse(port.isOpen());
			assertEquals("ABC", device.received("UTF-8"));
		}
	}
}
