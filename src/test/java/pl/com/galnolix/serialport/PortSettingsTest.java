package pl.com.galnolix.serialport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.fazecast.jSerialComm.SerialPort;

class PortSettingsTest
{
	@Test
	void connectStringMapsOntoLineSettings() throws ESerialPortException
	{
		final PortSettings s = PortSettings.parse("Port:COM1|Speed:BR__9600|Parity:PARITY_EVEN|StopBits:STOPBITS_2|DataBits:DATABITS_7");
		assertEquals("COM1", s.portName);
		assertEquals(9600, s.baudRate());
		assertEquals(7, s.dataBits());
		assertEquals(SerialPort.TWO_STOP_BITS, s.stopBits());
		assertEquals(SerialPort.EVEN_PARITY, s.parity());

		final PortSettings fast = PortSettings.parse("Port:/dev/ttyS0|Speed:BR115200");
		assertEquals(115200, fast.baudRate());
		assertEquals(8, fast.dataBits());
		assertEquals(SerialPort.ONE_STOP_BIT, fast.stopBits());
		assertEquals(SerialPort.NO_PARITY, fast.parity());
	}

	@Test
	void badConnectStringIsRefused()
	{
		assertThrows(ESerialPortException.class, () -> PortSettings.parse("Port:COM1|Speed:BR9600"));
		assertThrows(ESerialPortException.class, () -> PortSettings.parse("Speed:BR__9600"));
		assertThrows(ESerialPortException.class, () -> PortSettings.parse("Port:COM1|Baud:9600"));
	}
}
