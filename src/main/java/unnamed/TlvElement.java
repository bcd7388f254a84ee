package unnamed;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * One tag-length-value field of a payment or fleet terminal message: a two-byte tag (0xDF02),
 * the length (one byte below 128, else 0x81 nn or 0x82 nn nn) and the value.
 * Integers are unsigned big-endian binary, amounts signed big-endian binary in minor units
 * (12.50 is 1250), digits ASCII digits, texts in the given charset (read back as UTF-8).
 */
public class TlvElement {

	private final int tag;
	private final byte[] value;

	private TlvElement(byte tag1, byte tag2, byte[] value) {
		this.tag = ((tag1 & 0xFF) << 8) | (tag2 & 0xFF);
		this.value = value;
	}

	// BUILDING --------------------------------------------------------------------------------------

	/** A field with no value, as commands are sent. */
	public static TlvElement ofCode(byte tag1, byte tag2) {
		return new TlvElement(tag1, tag2, new byte[0]);
	}

	public static TlvElement ofBytes(byte tag1, byte tag2, byte[] value) {
		return new TlvElement(tag1, tag2, value.clone());
	}

	public static TlvElement create(byte tag1, byte tag2, byte[] value) {
		return ofBytes(tag1, tag2, value);
	}

	/** value as size bytes, unsigned big-endian; a value that does not fit throws. */
	public static TlvElement ofInt(byte tag1, byte tag2, int value, int size) {
		return new TlvElement(tag1, tag2, toBinary(BigInteger.valueOf(value), size, false));
	}

	public static TlvElement createInt(byte tag1, byte tag2, int value, int size) {
		return ofInt(tag1, tag2, value, size);
	}

	/** value as length ASCII digits, zero-padded on the left: 42 in 6 gives "000042". */
	public static TlvElement ofDigits(byte tag1, byte tag2, int value, int length) {
		String digits = Integer.toString(value);
		if (value < 0 || digits.length() > length) {
			throw new IllegalArgumentException("Liczba " + value + " nie mieści się w " + length + " cyfrach");
		}
		return new TlvElement(tag1, tag2, ThreadUtils.padLeft(digits, length, '0').getBytes(StandardCharsets.US_ASCII));
	}

	/**
	 * The amount in minor units (rounded half up to 0.01) as size bytes big-endian; signed allows
	 * negative amounts (two's complement).
	 */
	public static TlvElement ofAmount(byte tag1, byte tag2, INumber amount, int size, boolean signed) {
		BigInteger minor = amount.asBigDecimal().movePointRight(2).setScale(0, RoundingMode.HALF_UP).toBigIntegerExact();
		return new TlvElement(tag1, tag2, toBinary(minor, size, signed));
	}

	public static TlvElement ofText(byte tag1, byte tag2, String text, CharsetId charset) {
		return new TlvElement(tag1, tag2, text.getBytes(charset.getCharset()));
	}

	public static TlvElement createText(byte tag1, byte tag2, String text, CharsetId charset) {
		return ofText(tag1, tag2, text, charset);
	}

	private static byte[] toBinary(BigInteger number, int size, boolean signed) {
		if (!signed && number.signum() < 0) {
			throw new IllegalArgumentException("Wartość ujemna w polu bez znaku: " + number);
		}
		int bits = signed ? size * 8 - 1 : size * 8;
		if (number.bitLength() > bits) {
			throw new IllegalArgumentException("Wartość " + number + " nie mieści się w " + size + " bajtach");
		}
		byte[] raw = number.toByteArray();
		byte[] result = new byte[size];
		byte fill = (byte) (number.signum() < 0 ? 0xFF : 0x00);
		for (int i = 0; i < size; i++) {
			int from = raw.length - size + i;
			result[i] = from >= 0 ? raw[from] : fill;
		}
		return result;
	}

	// READING ---------------------------------------------------------------------------------------

	/**
	 * Reads the field that starts at offset. A length running past the data throws
	 * IllegalArgumentException.
	 */
	public static TlvElement parse(byte[] data, int offset) {
		if (offset + 3 > data.length) {
			throw new IllegalArgumentException("Niepełne pole TLV na pozycji " + offset);
		}
		int at = offset + 2;
		int length = data[at++] & 0xFF;
		if (length == 0x81 || length == 0x82) {
			int count = length - 0x80;
			if (at + count > data.length) {
				throw new IllegalArgumentException("Niepełna długość pola TLV na pozycji " + offset);
			}
			length = 0;
			for (int i = 0; i < count; i++) {
				length = (length << 8) | (data[at++] & 0xFF);
			}
		}
		if (at + length > data.length) {
			throw new IllegalArgumentException("Pole TLV na pozycji " + offset + " wykracza poza dane");
		}
		return new TlvElement(data[offset], data[offset + 1], ThreadUtils.subArray(data, at, length));
	}

	/** The two tag bytes as a number, e.g. 0xDF02. */
	public int getTag() {
		return tag;
	}

	/** The whole field as sent: tag, length and value. */
	public byte[] getBytes() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(tag >> 8);
		out.write(tag);
		if (value.length < 0x80) {
			out.write(value.length);
		} else if (value.length <= 0xFF) {
			out.write(0x81);
			out.write(value.length);
		} else {
			out.write(0x82);
			out.write(value.length >> 8);
			out.write(value.length);
		}
		out.writeBytes(value);
		return out.toByteArray();
	}

	/** The value bytes as a byte string (one char per byte). */
	public String getValue() {
		return ThreadUtils.bytesToString(value);
	}

	public String getHex() {
		return ThreadUtils.bytesToHex(value);
	}

	/** The value as UTF-8 text. */
	public String getText() {
		return new String(value, StandardCharsets.UTF_8);
	}

	/** The value as an unsigned big-endian integer (an empty value is 0). */
	public int getInt() {
		return new BigInteger(1, value).intValue();
	}

	/** The value as a signed big-endian amount in minor units: 1250 gives 12.50. */
	public INumber getNumber() {
		BigInteger minor = value.length == 0 ? BigInteger.ZERO : new BigInteger(value);
		return TNumbersFactory.createNumber(new BigDecimal(minor, 2));
	}
}
