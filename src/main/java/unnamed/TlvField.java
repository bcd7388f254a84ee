package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * One tag of the First Data terminal's data records. On the link a field is its tag (4 hex digits),
 * its value's length in bytes (2 hex digits) and the value in hex; numbers are BCD digits.
 */
public class TlvField {

	private int tag;
	private byte[] value = new byte[0];

	/** The tag as hex ("1C10"), the value as text. */
	public void setValue(String tagHex, String text) {
		tag = Integer.parseInt(tagHex, 16);
		value = (text == null ? "" : text).getBytes(StandardCharsets.ISO_8859_1);
	}

	public int getTag() {
		return tag;
	}

	public String getAscii() {
		return new String(value, StandardCharsets.US_ASCII);
	}

	public String getText() {
		return new String(value, StandardCharsets.ISO_8859_1).trim();
	}

	/** The BCD digits of the value as a number; -1 when they are not digits. */
	public int getNumber() {
		try {
			return Integer.parseInt(ThreadUtils.bytesToHex(value));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	String encode() {
		return String.format("%04X%02X", tag, value.length) + ThreadUtils.bytesToHex(value);
	}

	/** The fields of one record written by encode, one after another. */
	static TlvField[] decode(String hex) {
		java.util.List<TlvField> fields = new java.util.ArrayList<>();
		for (int i = 0; i + 6 <= hex.length();) {
			TlvField field = new TlvField();
			field.tag = Integer.parseInt(hex.substring(i, i + 4), 16);
			int length = Integer.parseInt(hex.substring(i + 4, i + 6), 16);
			field.value = ThreadUtils.hexToBytes(hex.substring(i + 6, i + 6 + 2 * length));
			fields.add(field);
			i += 6 + 2 * length;
		}
		return fields.toArray(new TlvField[0]);
	}
}
