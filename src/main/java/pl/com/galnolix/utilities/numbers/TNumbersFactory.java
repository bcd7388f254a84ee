package pl.com.galnolix.utilities.numbers;

import java.math.BigDecimal;

/**
 * Creates INumber values and writes amounts in words.
 */
public final class TNumbersFactory {

	public static final INumber ZERO = new TNumber(BigDecimal.ZERO);
	public static final INumber ONE = new TNumber(BigDecimal.ONE);
	public static final INumber TEN = new TNumber(BigDecimal.TEN);
	public static final INumber HUNDRED = new TNumber(BigDecimal.valueOf(100));
	public static final INumber THOUSAND = new TNumber(BigDecimal.valueOf(1000));

	private TNumbersFactory() {
	}

	public static INumber createNumber(int value) {
		return new TNumber(BigDecimal.valueOf(value));
	}

	public static INumber createNumber(long value) {
		return new TNumber(BigDecimal.valueOf(value));
	}

	/** Uses the double's shortest decimal form, so 0.01 is exactly 0.01. */
	public static INumber createNumber(double value) {
		if (Double.isNaN(value) || Double.isInfinite(value))
			throw new NumberFormatException("Not a number: " + value);
		return new TNumber(BigDecimal.valueOf(value));
	}

	/** Uses the float's shortest decimal form, so 12.3f is exactly 12.3. */
	public static INumber createNumber(float value) {
		if (Float.isNaN(value) || Float.isInfinite(value))
			throw new NumberFormatException("Not a number: " + value);
		return new TNumber(new BigDecimal(Float.toString(value)));
	}

	public static INumber createNumber(BigDecimal value) {
		if (value == null)
			throw new NumberFormatException("null");
		return new TNumber(value);
	}

	/** Copy of another number. */
	public static INumber createNumber(INumber value) {
		if (value == null)
			throw new NumberFormatException("null");
		return new TNumber(value.asBigDecimal());
	}

	/**
	 * Parses "12.50", "-3", " 7 " or "12,50" (comma as the decimal separator).
	 * Throws NumberFormatException for null, empty or non-numeric text.
	 */
	public static INumber createNumber(String text) {
		if (text == null)
			throw new NumberFormatException("null");
		String s = text.trim();
		if (s.indexOf(',') >= 0 && s.indexOf('.') < 0)
			s = s.replace(',', '.');
		if (s.isEmpty())
			throw new NumberFormatException("Empty string");
		try {
			return new TNumber(new BigDecimal(s));
		} catch (NumberFormatException e) {
			throw new NumberFormatException("Not a number: \"" + text + "\"");
		}
	}

	public static String numberToText(INumber amount) {
		return AmountInWords.polish(amount.asBigDecimal());
	}

	public static String numberToTextEng(INumber amount) {
		return AmountInWords.english(amount.asBigDecimal());
	}
}
