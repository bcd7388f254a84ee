package pl.com.galnolix.serialport;

import com.fazecast.jSerialComm.SerialPort;

import pl.com.galnolix.serialport.ISerialPort.EDataBits;
import pl.com.galnolix.serialport.ISerialPort.EParity;
import pl.com.galnolix.serialport.ISerialPort.ESpeed;
import pl.com.galnolix.serialport.ISerialPort.EStopBits;

/**
 * Line settings of one port and their mapping onto jSerialComm's constants.
 */
final class PortSettings
{
	final String portName;
	final ESpeed speed;
	final EDataBits dataBits;
	final EStopBits stopBits;
	final EParity parity;

	PortSettings(final String portName, final ESpeed speed, final EDataBits dataBits, final EStopBits stopBits,
			final EParity parity)
	{
		this.portName = portName;
		this.speed = speed;
		this.dataBits = dataBits;
		this.stopBits = stopBits;
		this.parity = parity;
	}

	/**
	 * Reads "Port:COM4|Speed:BR115200|Parity:PARITY_NONE|StopBits:STOPBITS_1|DataBits:DATABITS_8".
	 * Keys and values ignore case and surrounding blanks; Port is required, the rest default to 9600 8N1.
	 */
	static PortSettings parse(final String connectString) throws ESerialPortException
	{
		if (connectString == null)
		{
			throw new ESerialPortException("Brak parametrów portu szeregowego.");
		}
		String portName = null;
		ESpeed speed = ESpeed.BR__9600;
		EDataBits dataBits = EDataBits.DATABITS_8;
		EStopBits stopBits = EStopBits.STOPBITS_1;
		EParity parity = EParity.PARITY_NONE;
		for (final String item : connectString.split("\\|"))
		{
			if (item.trim().isEmpty())
			{
				continue;
			}
			final int colon = item.indexOf(':');
			if (colon < 0)
			{
				throw new ESerialPortException("Nieprawidłowy parametr portu szeregowego: " + item);
			}
			final String key = item.substring(0, colon).trim();
			final String value = item.substring(colon + 1).trim();
			try
			{
				if (key.equalsIgnoreCase("Port"))
				{
					portName = value;
				}
				else if (key.equalsIgnoreCase("Speed"))
				{
					speed = ESpeed.valueOf(value.toUpperCase());
				}
				else if (key.equalsIgnoreCase("DataBits"))
				{
					dataBits = EDataBits.valueOf(value.toUpperCase());
				}
				else if (key.equalsIgnoreCase("StopBits"))
				{
					stopBits = EStopBits.valueOf(value.toUpperCase());
				}
				else if (key.equalsIgnoreCase("Parity"))
				{
					parity = EParity.valueOf(value.toUpperCase());
				}
				else
				{
					throw new ESerialPortException("Nieznany parametr portu szeregowego: " + item);
				}
			}
			catch (final IllegalArgumentException e)
			{
				throw new ESerialPortException("Nieprawidłowa wartość parametru portu szeregowego: " + item, e);
			}
		}
		if (portName == null || portName.isEmpty())
		{
			throw new ESerialPortException("Nie podano nazwy portu szeregowego: " + connectString);
		}
		return new PortSettings(portName, speed, dataBits, stopBits, parity);
	}

	int baudRate()
	{
		return speed.getBaudRate();
	}

	int dataBits()
	{
		return dataBits.getBits();
	}

	int stopBits()
	{
		switch (stopBits)
		{
			case STOPBITS_1_5:
				return SerialPort.ONE_POINT_FIVE_STOP_BITS;
			case STOPBITS_2:
				return SerialPort.TWO_STOP_BITS;
			default:
				return SerialPort.ONE_STOP_BIT;
		}
	}

	int parity()
	{
		switch (parity)
		{
			case PARITY_ODD:
				return SerialPort.ODD_PARITY;
			case PARITY_EVEN:
				return SerialPort.EVEN_PARITY;
			case PARITY_MARK:
				return SerialPort.MARK_PARITY;
			case PARITY_SPACE:
				return SerialPort.SPACE_PARITY;
			default:
				return SerialPort.NO_PARITY;
		}
	}

	@Override
	public String toString()
	{
		return portName + " " + speed.getBaudRate() + " " + dataBits.getBits() + " " + parity + " " + stopBits;
	}
}
