package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * One PayOne terminal message: two command bytes and data. On the wire the data is preceded by its
 * length (one byte, or FF and two little-endian bytes from 255 up); the serial frame adds DLE STX,
 * doubles each DLE, and ends with DLE ETX and the checksum. An empty message is not valid.
 */
class ApduMessage {
	private static final byte DLE = 0x10;
	private static final byte STX = 0x02;
	private static final byte ETX = 0x03;

	private final byte[] command;
	private final byte[] data;
	private final boolean valid;

	/** No message (a read that timed out or a broken frame). */
	ApduMessage() {
		this.command = new byte[0];
		this.data = new byte[0];
		this.valid = false;
	}

	ApduMessage(byte[] command, byte[] data) {
		this.command = command;
		this.data = data;
		this.valid = command.length == 2;
	}

	/** A frame as received over medium; one whose length does not match its data is not valid. */
	ApduMessage(CommMedium medium, byte[] frame) {
		byte[] body = frame;
		if (medium == CommMedium.SERIAL_PORT) {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			// DLE STX in front, DLE ETX and two checksum bytes behind
			for (int i = 2; i < frame.length - 4; i++) {
				out.write(frame[i]);
				if (frame[i] == DLE && i + 1 < frame.length - 4 && frame[i + 1] == DLE) {
					i++;
				}
			}
			body = out.toByteArray();
		}
		byte[] cmd = new byte[0];
		byte[] content = new byte[0];
		boolean ok = false;
		if (body.length >= 3) {
			int start = 3;
			int length = body[2] & 0xFF;
			if (length == 0xFF && body.length >= 5) {
				length = (body[3] & 0xFF) | (body[4] & 0xFF) << 8;
				start = 5;
			}
			if (body.length - start == length) {
				cmd = ThreadUtils.subArray(body, 0, 2);
				content = ThreadUtils.subArray(body, start, length);
				ok = true;
			}
		}
		this.command = cmd;
		this.data = content;
		this.valid = ok;
	}

	boolean isValid() {
		return valid;
	}

	/** The two command bytes as one number, e.g. 06 0F gives 1551; 0 for an empty message. */
	int getCommand() {
		return command.length == 2 ? (command[0] & 0xFF) << 8 | command[1] & 0xFF : 0;
	}

	/** "06 0F", for logs. */
	String getCommandText() {
		return ThreadUtils.formatBytes(command);
	}

	byte[] getData() {
		return data;
	}

	byte[] toFrame(CommMedium medium) {
		final byte[] length = data.length < 0xFF ? new byte[] { (byte) data.length }
				: new byte[] { (byte) 0xFF, (byte) data.length, (byte) (data.length >> 8) };
		final byte[] body = ThreadUtils.concat(new byte[][] { command, length, data });
		if (medium != CommMedium.SERIAL_PORT) {
			return body;
		}
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(DLE);
		out.write(STX);
		for (byte b : body) {
			out.write(b);
			if (b == DLE) {
				out.write(DLE);
			}
		}
		out.write(DLE);
		out.write(ETX);
		out.writeBytes(ByteUtils.checksum(ThreadUtils.concat(new byte[][] { body, { ETX } })));
		return out.toByteArray();
	}
}
