package unnamed;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

/**
 * One conversation with the First Data terminal over its serial channel: a frame is STX, the
 * message fields split by FS, a GS and a data record when the message carries one, ETX and the XOR
 * of the bytes after STX. The terminal is busy from open to close.
 */
class TerminalSession2 {

	private final MessageChannel connection;
	private final AppLogger logger;
	private final boolean debug;
	private final AtomicBoolean ready;
	private final String merchantId;
	private final String terminalId;
	private int timeout;

	TerminalSession2(MessageChannel connection, AppLogger logger, boolean debug, AtomicBoolean ready, int timeout,
			String merchantId, String terminalId) {
		this.connection = connection;
		this.logger = logger;
		this.debug = debug;
		this.ready = ready;
		this.timeout = timeout;
		this.merchantId = merchantId;
		this.terminalId = terminalId;
	}

	void open() throws TransactionException3 {
		connection.open();
		ready.set(false);
		logger.log(Level.FINE, "Terminal " + terminalId + ", akceptant " + merchantId);
	}

	void close() {
		connection.close();
		ready.set(true);
	}

	int getTimeout() {
		return timeout;
	}

	void setTimeout(int millis) {
		timeout = millis;
	}

	/** A message with the fields after its code and one data record of the parameters. */
	void sendRequest(List<TlvField> parameters, String... fields) throws TransactionException3 {
		StringBuilder record = new StringBuilder();
		for (TlvField field : parameters)
			record.append(field.encode());
		send(String.join(String.valueOf(TerminalResponse2.FS), fields) + TerminalResponse2.GS + record);
	}

	void sendMessage(String... fields) throws TransactionException3 {
		send(String.join(String.valueOf(TerminalResponse2.FS), fields));
	}

	/** The next frame within the session's timeout; wait=false is one short poll, its timeout not logged. */
	TerminalResponse2 receive(boolean wait) throws TransactionException3 {
		try {
			byte[] frame = connection.receive(timeout);
			return new TerminalResponse2(ThreadUtils.toText(new String(frame, 1, frame.length - 3, java.nio.charset.StandardCharsets.ISO_8859_1)));
		} catch (TransactionException3 e) {
			if (wait)
				logger.log(Level.WARNING, e.getMessage());
			throw e;
		}
	}

	private void send(String body) throws TransactionException3 {
		byte[] bytes = body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		byte[] frame = new byte[bytes.length + 3];
		frame[0] = MessageChannel.STX;
		System.arraycopy(bytes, 0, frame, 1, bytes.length);
		frame[frame.length - 2] = MessageChannel.ETX;
		frame[frame.length - 1] = MessageChannel.checksum(java.util.Arrays.copyOfRange(frame, 1, frame.length - 1));
		if (debug)
			logger.log(Level.FINE, "-> " + body);
		connection.send(frame);
	}
}
