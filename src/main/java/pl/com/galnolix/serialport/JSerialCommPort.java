package pl.com.galnolix.serialport;

import java.nio.charset.StandardCharsets;

import com.fazecast.jSerialComm.SerialPort;

/**
 * ISerialPort on jSerialComm. Flow control is off; reads wait up to the timeout for the first byte,
 * writes block until the system has taken every byte.
 */
final class JSerialCommPort implements ISerialPort
{
	private static final int DEFAULT_TIMEOUT = 1000;
	private static final int CLOSE_SETTLE_MILLIS = 100;

	private volatile SerialPort port;
	private PortSettings settings;
	private int timeout = DEFAULT_TIMEOUT;
	private int bytesRead;

	@Override
	public boolean isOpen()
	{
		final SerialPort p = port;
		return p != null && p.isOpen();
	}

	@Override
	public void open(final String connectString) throws ESerialPortException
	{
		open(PortSettings.parse(connectString));
	}

	@Override
	public void open(final String portName, final ESpeed speed, final EDataBits dataBits, final EStopBits stopBits,
			final EParity parity) throws ESerialPortException
	{
		open(new PortSettings(portName, speed, dataBits, stopBits, parity));
	}

	private void open(final PortSettings newSettings) throws ESerialPortException
	{
		close();
		final SerialPort p;
		try
		{
			p = SerialPort.getCommPort(newSettings.portName);
		}
		catch (final RuntimeException | LinkageError e)
		{
			throw new ESerialPortException("Nie można otworzyć portu szeregowego " + newSettings.portName + ": " + e.getMessage(), e);
		}
		p.setComPortParameters(newSettings.baudRate(), newSettings.dataBits(), newSettings.stopBits(), newSettings.parity());
		p.setFlowControl(SerialPort.FLOW_CONTROL_DISABLED);
		p.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING | SerialPort.TIMEOUT_WRITE_BLOCKING, timeout, 0);
		if (!p.openPort())
		{
			throw new ESerialPortException("Nie można otworzyć portu szeregowego " + newSettings
					+ " (błąd " + p.getLastErrorCode() + ")");
		}
		settings = newSettings;
		bytesRead = 0;
		port = p;
	}

	@Override
	public void setTimeout(final int millis)
	{
		timeout = millis;
		final SerialPort p = port;
		if (p != null)
		{
			p.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING | SerialPort.TIMEOUT_WRITE_BLOCKING, timeout, 0);
		}
	}

	@Override
	public void close()
	{
		final SerialPort p = port;
		if (p == null)
		{
			return;
		}
		port = null;
		if (p.isOpen())
		{
			drain(p, 0);
			// Closing flushes what the other end has not read yet (a pseudo-terminal reports nothing
			// waiting once written), so the last bytes get a moment to be taken.
			try
			{
				Thread.sleep(CLOSE_SETTLE_MILLIS);
			}
			catch (final InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
			p.closePort();
		}
	}

	@Override
	public void write(final byte[] data, final boolean waitUntilSent) throws ESerialPortException
	{
		final SerialPort p = openPort("zapisu");
		final int written = p.writeBytes(data, data.length);
		if (written != data.length)
		{
			throw new ESerialPortException("Błąd zapisu do portu szeregowego " + settings.portName
					+ ": zapisano " + Math.max(written, 0) + " z " + data.length + " bajtów (błąd " + p.getLastErrorCode() + ")");
		}
		if (waitUntilSent)
		{
			drain(p, data.length);
		}
	}

	@Override
	public void write(final String data, final boolean waitUntilSent) throws ESerialPortException
	{
		write(data.getBytes(StandardCharsets.ISO_8859_1), waitUntilSent);
	}

	@Override
	public byte readByte() throws ESerialPortException
	{
		final SerialPort p = openPort("odczytu");
		final byte[] buffer = new byte[1];
		final int count = p.readBytes(buffer, 1);
		if (count < 0)
		{
			bytesRead = 0;
			throw new ESerialPortException("Błąd odczytu z portu szeregowego " + settings.portName
					+ " (błąd " + p.getLastErrorCode() + ")");
		}
		bytesRead = count;
		return count == 0 ? 0 : buffer[0];
	}

	@Override
	public int getBytesRead()
	{
		return bytesRead;
	}

	private SerialPort openPort(final String operation) throws ESerialPortException
	{
		final SerialPort p = port;
		if (p == null || !p.isOpen())
		{
			throw new ESerialPortException("Próba " + operation + " na zamkniętym porcie szeregowym.");
		}
		return p;
	}

	/** Waits until the output buffer is empty, at most the time the bytes take on the line plus the timeout. */
	private void drain(final SerialPort p, final int byteCount)
	{
		final long lineMillis = byteCount * 11L * 1000L / Math.max(settings.baudRate(), 1);
		final long deadline = System.currentTimeMillis() + lineMillis + Math.max(timeout, DEFAULT_TIMEOUT);
		while (p.bytesAwaitingWrite() > 0 && System.currentTimeMillis() < deadline)
		{
			try
			{
				Thread.sleep(1);
			}
			catch (final InterruptedException e)
			{
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
