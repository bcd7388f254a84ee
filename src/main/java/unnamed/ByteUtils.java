package unnamed;

import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Byte helpers of the PayOne terminal link: amounts in minor units, byte lists and the frame
 * checksum.
 */
public class ByteUtils {

	/** 12.34 gives 1234 (rounded half up to grosze). */
	public static long toMinorUnits(INumber amount) {
		return amount.round(2).moveDecimalPoint(2).asBigDecimal().longValueExact();
	}

	public static byte[] toArray(List<Byte> bytes) {
		byte[] result = new byte[bytes.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = bytes.get(i);
		}
		return result;
	}

	/**
	 * CRC-CCITT (polynomial 0x1021 bit-reversed, start 0) of the frame's payload and ETX, low byte
	 * first, as the serial frame carries it.
	 */
	public static byte[] checksum(byte[] bytes) {
		int crc = 0;
		for (byte b : bytes) {
			crc ^= b & 0xFF;
			for (int bit = 0; bit < 8; bit++) {
				crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8408 : crc >>> 1;
			}
		}
		return new byte[] { (byte) crc, (byte) (crc >>> 8) };
	}
}
