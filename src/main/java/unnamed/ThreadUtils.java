package unnamed;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Small helpers shared by the device drivers, printouts and services: pausing and stopping
 * threads, text (padding, wrapping, fields, number parsing, charsets), bytes (hex, BCD, slices)
 * and paths.
 *
 * Charsets: a Java string is "UTF8"; text "in" another CharsetId is a byte string, one char per
 * byte (0-255), as devices send and take it.
 */
public final class ThreadUtils {

	/** Characters that filter keeps by default: letters, digits and "-_." (safe in a URL). */
	public static final String DEFAULT_FILTER = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-_.";

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private ThreadUtils() {
	}

	// THREADS ---------------------------------------------------------------------------------------

	/** Sleeps; an interrupt ends the pause early and stays set on the thread. */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Interrupts the thread and waits up to 5 s for it to end. */
	public static void stopThread(Thread thread) {
		thread.interrupt();
		try {
			thread.join(5000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// TEXT ------------------------------------------------------------------------------------------

	public static boolean isNullOrEmpty(String text) {
		return text == null || text.isEmpty();
	}

	/** At most maxLength characters; null stays null. */
	public static String truncate(String text, int maxLength) {
		if (text == null || text.length() <= maxLength) {
			return text;
		}
		return text.substring(0, maxLength);
	}

	/** Exactly width characters: cut, or filled with spaces on the right; null counts as "". */
	public static String pad(String text, int width) {
		return padToWidth(text, width, width, ' ');
	}

	/** Filled on the left with fill up to width; longer text is kept whole. */
	public static String padLeft(String text, int width, char fill) {
		String value = text == null ? "" : text;
		StringBuilder result = new StringBuilder();
		for (int i = value.length(); i < width; i++) {
			result.append(fill);
		}
		return result.append(value).toString();
	}

	/** Text in the middle of width characters, filled with fill on both sides (the odd one on the right). */
	public static String center(String text, int width, char fill) {
		String value = text == null ? "" : text;
		return padToWidth(padLeft(value, value.length() + (width - value.length()) / 2, fill), width, Math.max(width, value.length()), fill);
	}

	/** Cut to maxWidth, then filled on the right with fill up to minWidth. */
	public static String padToWidth(String text, int minWidth, int maxWidth, char fill) {
		StringBuilder result = new StringBuilder(truncate(text == null ? "" : text, Math.max(0, maxWidth)));
		while (result.length() < minWidth) {
			result.append(fill);
		}
		return result.toString();
	}

	/**
	 * Splits text into lines of at most width characters, breaking at spaces where it can and
	 * inside a word only when the word alone is longer. Line breaks in the text are kept. Null or
	 * empty text gives no lines.
	 */
	public static String[] wrapText(String text, int width) {
		List<String> lines = new ArrayList<>();
		if (text == null || text.isEmpty() || width <= 0) {
			return new String[0];
		}
		for (String paragraph : text.split("\r\n|\r|\n", -1)) {
			StringBuilder line = new StringBuilder();
			for (String word : paragraph.split(" ")) {
				if (word.isEmpty()) {
					continue;
				}
				if (line.length() > 0 && line.length() + 1 + word.length() <= width) {
					line.append(' ').append(word);
					continue;
				}
				if (line.length() > 0) {
					lines.add(line.toString());
					line.setLength(0);
				}
				while (word.length() > width) {
					lines.add(word.substring(0, width));
					word = word.substring(width);
				}
				line.append(word);
			}
			lines.add(line.toString());
		}
		return lines.toArray(new String[0]);
	}

	/** Splits at a regular expression, like String.split; null gives no parts. */
	public static String[] split(String text, String regex) {
		if (text == null) {
			return new String[0];
		}
		return text.split(regex);
	}

	/** Cuts text into pieces of size characters (the last may be shorter). */
	public static String[] split(String text, int size) {
		List<String> parts = new ArrayList<>();
		if (text != null && size > 0) {
			for (int i = 0; i < text.length(); i += size) {
				parts.add(text.substring(i, Math.min(text.length(), i + size)));
			}
		}
		return parts.toArray(new String[0]);
	}

	/** Fields of text separated by separator; an empty separator leaves the text as one field. */
	private static String[] fields(String text, String separator) {
		if (text == null) {
			return new String[0];
		}
		if (separator == null || separator.isEmpty()) {
			return new String[] { text };
		}
		List<String> parts = new ArrayList<>();
		int start = 0;
		int at;
		while ((at = text.indexOf(separator, start)) >= 0) {
			parts.add(text.substring(start, at));
			start = at + separator.length();
		}
		parts.add(text.substring(start));
		return parts.toArray(new String[0]);
	}

	public static int countFields(String text, String separator) {
		return fields(text, separator).length;
	}

	/** The field at index (from 0); "" when there are fewer fields. */
	public static String getField(String text, int index, String separator) {
		String[] parts = fields(text, separator);
		return index >= 0 && index < parts.length ? parts[index] : "";
	}

	/** Patterns for violates: digits only; letters, spaces and hyphens only. */
	public static final String DIGITS_ONLY = "[0-9]*";
	public static final String LETTERS_ONLY = "[\\p{L} -]*";

	/** Whether text does not match the pattern (DIGITS_ONLY, LETTERS_ONLY). */
	public static boolean violates(String text, String pattern) {
		return !text.matches(pattern);
	}

	/** Keeps only the characters of text that appear in allowed; null stays null. */
	public static String filter(String text, String allowed) {
		if (text == null) {
			return null;
		}
		StringBuilder result = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (allowed.indexOf(c) >= 0) {
				result.append(c);
			}
		}
		return result.toString();
	}

	// NUMBERS ---------------------------------------------------------------------------------------

	/** The integer in text (spaces around it allowed), or defaultValue when there is none. */
	public static int parseInt(String text, int defaultValue) {
		if (text == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** The number in text read as decimal (comma or dot), or defaultValue. */
	public static double parseNumberOrDefault(String text, double defaultValue) {
		if (text == null) {
			return defaultValue;
		}
		try {
			return Double.parseDouble(text.trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** The digits at the start of text (after spaces) as a number, or defaultValue. */
	public static int parseDigits(String text, int defaultValue) {
		if (text == null) {
			return defaultValue;
		}
		String value = text.trim();
		int end = 0;
		while (end < value.length() && Character.isDigit(value.charAt(end))) {
			end++;
		}
		return end == 0 ? defaultValue : parseInt(value.substring(0, end), defaultValue);
	}

	/** "T", "TAK", "Y", "YES", "TRUE" and "1" (any case) are true; anything else is false. */
	public static boolean parseBoolean(String text) {
		if (text == null) {
			return false;
		}
		switch (text.trim().toUpperCase()) {
			case "T":
			case "TAK":
			case "Y":
			case "YES":
			case "TRUE":
			case "1":
				return true;
			default:
				return false;
		}
	}

	public static int compare(int a, int b) {
		return Integer.compare(a, b);
	}

	// NIP -------------------------------------------------------------------------------------------

	private static String compactNip(String nip) {
		return nip == null ? "" : nip.replaceAll("[\\s-]", "").toUpperCase();
	}

	/** A Polish NIP: ten digits (dashes and spaces allowed) with a correct check digit. */
	public static boolean isPlainNip(String nip) {
		String value = compactNip(nip);
		if (!value.matches("\\d{10}")) {
			return false;
		}
		int[] weights = { 6, 5, 7, 2, 3, 4, 5, 6, 7 };
		int sum = 0;
		for (int i = 0; i < 9; i++) {
			sum += weights[i] * (value.charAt(i) - '0');
		}
		return sum % 11 == value.charAt(9) - '0';
	}

	/** A plain Polish NIP, or an EU VAT number: two letters and 2-12 letters or digits. */
	public static boolean isValidNip(String nip) {
		return isPlainNip(nip) || compactNip(nip).matches("[A-Z]{2}[0-9A-Z+*]{2,12}");
	}

	// CHARSETS --------------------------------------------------------------------------------------

	/**
	 * Re-encodes text from one charset to another (see the class note: UTF8 is a Java string,
	 * the others are byte strings). A "from" text that has characters above 255 is a Java string
	 * already and is taken as it is.
	 */
	public static String convert(String text, CharsetId from, CharsetId to) {
		if (text == null) {
			return null;
		}
		String unicode = text;
		if (from != CharsetId.UTF8 && text.chars().allMatch(c -> c <= 0xFF)) {
			unicode = new String(text.getBytes(StandardCharsets.ISO_8859_1), from.getCharset());
		}
		if (to == CharsetId.UTF8) {
			return unicode;
		}
		return new String(unicode.getBytes(to.getCharset()), StandardCharsets.ISO_8859_1);
	}

	public static String bytesToString(byte[] bytes) {
		return bytes == null ? "" : new String(bytes, StandardCharsets.ISO_8859_1);
	}

	/** A byte string holding UTF-8 bytes, as text. */
	public static String toText(String byteString) {
		return new String(toBytes(byteString), StandardCharsets.UTF_8);
	}

	/** Bytes as ASCII text. */
	public static String toAscii(byte[] bytes) {
		return new String(bytes, StandardCharsets.US_ASCII);
	}

	/** A byte string back to its bytes (chars above 255 become '?'). */
	public static byte[] toBytes(String text) {
		return text.getBytes(StandardCharsets.ISO_8859_1);
	}

	/** Base64 of the UTF-8 bytes of text. */
	public static String encodeBase64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/** Bytes as Base64 text. */
	public static String encode(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}

	/** Base64 text back to bytes; throws IllegalArgumentException when it is not Base64. */
	public static byte[] decode(String text) {
		return Base64.getMimeDecoder().decode(text);
	}

	// BYTES -----------------------------------------------------------------------------------------

	/** "0A1B" for {0x0A, 0x1B}. */
	public static String bytesToHex(byte[] bytes) {
		StringBuilder result = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			result.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
		}
		return result.toString();
	}

	/** "0A 1B" for {0x0A, 0x1B}, for logs. */
	public static String formatBytes(byte[] bytes) {
		StringBuilder result = new StringBuilder();
		for (byte b : bytes) {
			if (result.length() > 0) {
				result.append(' ');
			}
			result.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
		}
		return result.toString();
	}

	/** Hex digits (either case, spaces ignored) to bytes; odd or bad digits throw. */
	public static byte[] hexToBytes(String hex) {
		String value = hex.replace(" ", "");
		if (value.length() % 2 != 0) {
			throw new IllegalArgumentException("Nieparzysta liczba cyfr szesnastkowych: " + hex);
		}
		byte[] result = new byte[value.length() / 2];
		for (int i = 0; i < result.length; i++) {
			int high = Character.digit(value.charAt(2 * i), 16);
			int low = Character.digit(value.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0) {
				throw new IllegalArgumentException("Niepoprawna liczba szesnastkowa: " + hex);
			}
			result[i] = (byte) ((high << 4) | low);
		}
		return result;
	}

	/** value as packed BCD in length bytes, right-aligned: 1234 in 3 bytes gives 00 12 34. */
	public static byte[] toBcd(long value, int length) {
		if (value < 0) {
			throw new IllegalArgumentException("BCD nie obejmuje liczb ujemnych: " + value);
		}
		byte[] result = new byte[length];
		long rest = value;
		for (int i = length - 1; i >= 0; i--) {
			int low = (int) (rest % 10);
			rest /= 10;
			int high = (int) (rest % 10);
			rest /= 10;
			result[i] = (byte) ((high << 4) | low);
		}
		if (rest != 0) {
			throw new IllegalArgumentException("Liczba " + value + " nie mieści się w " + length + " bajtach BCD");
		}
		return result;
	}

	/** The arrays one after another. */
	public static byte[] concat(byte[][] arrays) {
		int length = 0;
		for (byte[] array : arrays) {
			length += array.length;
		}
		byte[] result = new byte[length];
		int at = 0;
		for (byte[] array : arrays) {
			System.arraycopy(array, 0, result, at, array.length);
			at += array.length;
		}
		return result;
	}

	/** length bytes from start. */
	public static byte[] subArray(byte[] bytes, int start, int length) {
		byte[] result = new byte[length];
		System.arraycopy(bytes, start, result, 0, length);
		return result;
	}

	// DATES AND PATHS -------------------------------------------------------------------------------

	/** The same day at 00:00:00.000. */
	public static DateTime toStartOfDay(DateTime time) {
		DateTime result = DateFormatter.fromDate(time);
		result.setTime(0, 0, 0);
		return result;
	}

	/** The folder as given, or the working folder when none is given; created when missing. */
	public static File resolveDirectory(String directory) {
		File folder = isNullOrEmpty(directory) ? new File(System.getProperty("user.dir")) : new File(directory);
		folder.mkdirs();
		return folder.getAbsoluteFile();
	}

	/** The folder part of a file path, ending with a separator ("" when there is none). */
	public static String getDirectory(String file) {
		File parent = new File(file).getAbsoluteFile().getParentFile();
		return parent == null ? "" : parent.getPath() + File.separator;
	}

	/** Where the key stores of the work folder are kept: its "keystore" subfolder. */
	public static String getKeyStorePath(String workDir) {
		return new File(workDir, "keystore").getPath() + File.separator;
	}
}
