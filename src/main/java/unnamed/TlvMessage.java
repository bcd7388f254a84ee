package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One message read from a TLV card terminal (the frame MessageChannel describes): its direction,
 * module, operation, data text and TLV fields. A frame that does not parse throws
 * IllegalArgumentException.
 */
public class TlvMessage
{
	public final ProtocolDirection direction;
	public final TerminalMessageType messageType;
	public final OperationCode operation;
	public final String data;
	public final List<TlvElement> elements = new ArrayList<>();

	public TlvMessage(MessageChannel channel, byte[] frame)
	{
		final String text = ThreadUtils.bytesToString(frame);
		final int fs1 = text.indexOf(MessageChannel.FS);
		final int fs2 = text.indexOf(MessageChannel.FS, fs1 + 1);
		final int etx = text.lastIndexOf(MessageChannel.ETX, text.length() - 2);
		if (frame.length < 8 || frame[0] != MessageChannel.STX || fs1 != 6 || fs2 < 0 || etx < fs2)
			throw new IllegalArgumentException("Nieprawidłowa ramka terminala: " + text);
		final int dir = text.charAt(1) - '0';
		if (dir < 0 || dir >= ProtocolDirection.values().length)
			throw new IllegalArgumentException("Nieprawidłowa ramka terminala: " + text);
		direction = ProtocolDirection.values()[dir];
		final int type = Integer.parseInt(text.substring(2, 4));
		if (type < 0 || type >= TerminalMessageType.values().length)
			throw new IllegalArgumentException("Nieprawidłowa ramka terminala: " + text);
		messageType = TerminalMessageType.values()[type];
		operation = OperationCode.of(text.substring(4, 6));
		data = text.substring(fs1 + 1, fs2);
		final byte[] tlv = ThreadUtils.hexToBytes(text.substring(fs2 + 1, etx));
		for (int at = 0; at < tlv.length;)
		{
			final TlvElement element = TlvElement.parse(tlv, at);
			elements.add(element);
			at += element.getBytes().length;
		}
	}
}
