package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.logging.Level;

import pl.com.galnolix.serialport.ESerialPortException;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * One card sale on an ITCard terminal, over the serial port or TCP. Frames are STX, '|'-separated
 * fields (ISO-8859-2), ETX and an XOR checksum of what follows STX; each frame is answered with ACK. The sale
 * "S|amount|cash-back" (hundredths, 12 digits) is followed by progress frames "P|text" and the
 * result "R|code|message|authorisation code", code "00" meaning accepted.
 */
class ITCardHandler implements TerminalHandler {
	private static final byte STX = 0x02;
	private static final byte ETX = 0x03;
	private static final byte ACK = 0x06;
	private static final Charset CHARSET = Charset.forName("ISO-8859-2");

	private final CashierDisplay display;
	private final ITCardConnection connection;
	private Socket socket;

	ITCardHandler(CashierDisplay display, ITCardConnection connection) {
		this.display = display;
		this.connection = connection;
	}

	@Override
	public void execute(PaymentRequest request) {
		display.closePrompt();
		display.showMessage("Komunikacja z terminalem...");
		try {
			if (request.getOperationType() != CardOperationType.CPD_Sale) {
				throw new TransactionException3("Operacja nie jest obsługiwana przez terminal ITCard.");
			}
			INumber cashBack = CardPaymentTools.askCashBackAmount(display, request, true);
			open();
			send("S", hundredths(request.getAmount()), hundredths(cashBack == null ? TNumbersFactory.createNumber(0) : cashBack));
			if (read(connection.responseTimeoutMs) != ACK) {
				throw new TransactionException3("Terminal nie potwierdził przyjęcia transakcji.");
			}
			long end = System.currentTimeMillis() + connection.timeoutMs;
			while (true) {
				String[] fields = readFrame(end);
				if (fields[0].equals("P")) {
					display.showMessage(fields.length > 1 ? fields[1] : "");
				} else if (fields[0].equals("R") && fields.length > 2) {
					request.setCompleted(true);
					request.setSuccess(fields[1].equals("00"));
					request.setErrorMessage(request.isSuccess() ? "" : fields[2]);
					request.setResponseText(fields.length > 3 ? fields[3] : "");
					if (request.isSuccess() && cashBack != null) {
						request.setCashBackAmount(cashBack);
					}
					display.showMessage(request.isSuccess() ? "Transakcja zaakceptowana." : "Transakcja odrzucona: " + fields[2]);
					break;
				}
			}
		} catch (TransactionException3 e) {
			connection.logger.log(Level.WARNING, "<- " + e.getMessage());
			request.setSuccess(false);
			request.setCompleted(true);
			request.setErrorMessage(e.getMessage());
			request.setResponseText("");
			display.showMessage(e.getMessage());
		} finally {
			close();
			display.finish();
		}
	}

	private static String hundredths(INumber amount) {
		return amount.multiply(TNumbersFactory.HUNDRED).toStringFormatted("000000000000");
	}

	private void open() throws TransactionException3 {
		try {
			if (connection.connectionType == 1) {
				socket = new Socket();
				socket.connect(new InetSocketAddress(connection.hostIp, connection.hostPort), connection.responseTimeoutMs);
			} else if (!connection.port.isOpen()) {
				connection.port.open(connection.rs232ConnectString);
			}
		} catch (IOException | ESerialPortException e) {
			throw new TransactionException3("Brak połączenia z terminalem: " + e.getMessage());
		}
	}

	private void close() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			connection.logger.log(Level.FINE, e.getMessage());
		}
		socket = null;
		if (connection.connectionType == 0 && connection.port != null && connection.port.isOpen()) {
			connection.port.close();
		}
	}

	private void send(String... fields) throws TransactionException3 {
		String text = String.join("|", fields);
		if (connection.logEnabled) {
			connection.logger.log(Level.FINE, "-> " + text);
		}
		byte[] data = (text + (char) ETX).getBytes(CHARSET);
		byte[] frame = new byte[data.length + 2];
		frame[0] = STX;
		System.arraycopy(data, 0, frame, 1, data.length);
		for (byte b : data) {
			frame[frame.length - 1] ^= b;
		}
		write(frame);
	}

	private void write(byte[] bytes) throws TransactionException3 {
		try {
			if (socket != null) {
				OutputStream out = socket.getOutputStream();
				out.write(bytes);
			} else {
				connection.port.write(bytes, true);
			}
		} catch (IOException | ESerialPortException e) {
			throw new TransactionException3("Błąd wysyłania danych do terminala.");
		}
	}

	/** One frame's fields, acknowledged; a wrong checksum is answered with NAK and the frame skipped. */
	private String[] readFrame(long end) throws TransactionException3 {
		java.io.ByteArrayOutputStream text = new java.io.ByteArrayOutputStream();
		byte sum = 0;
		boolean inFrame = false;
		while (true) {
			int b = read((int) Math.max(1, end - System.currentTimeMillis()));
			if (b == STX) {
				text.reset();
				sum = 0;
				inFrame = true;
			} else if (inFrame && b == ETX) {
				sum ^= ETX;
				boolean valid = read(connection.responseTimeoutMs) == (sum & 0xFF);
				write(new byte[] { valid ? ACK : 0x15 });
				if (valid) {
					String fields = text.toString(CHARSET);
					if (connection.logEnabled) {
						connection.logger.log(Level.FINE, "<- " + fields);
					}
					return fields.split("\\|", -1);
				}
				inFrame = false;
			} else if (inFrame) {
				text.write(b);
				sum ^= (byte) b;
			}
		}
	}

	/** One byte; a timeout ends the transaction. */
	private int read(int timeoutMs) throws TransactionException3 {
		try {
			if (socket != null) {
				socket.setSoTimeout(timeoutMs);
				InputStream in = socket.getInputStream();
				int b = in.read();
				if (b < 0) {
					throw new TransactionException3("Terminal zakończył połączenie.");
				}
				return b;
			}
			connection.port.setTimeout(timeoutMs);
			byte b = connection.port.readByte();
			if (connection.port.getBytesRead() == 0) {
				throw new SocketTimeoutException();
			}
			return b & 0xFF;
		} catch (SocketTimeoutException e) {
			throw new TransactionException3("Terminal nie odpowiada.");
		} catch (IOException | ESerialPortException e) {
			throw new TransactionException3("Błąd komunikacji z terminalem.");
		}
	}

	@Override
	public boolean isAvailable() {
		return true;
	}
}
