package pl.com.galnolix.utilities.numbers;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * INumber on BigDecimal.
 */
final class TNumber implements INumber {

	private static final DecimalFormatSymbols SYMBOLS = DecimalFormatSymbols.getInstance(Locale.ROOT);

	private final BigDecimal value;

	TNumber(BigDecimal value) {
		this.value = value;
	}

	private static TNumber of(BigDecimal value) {
		return new TNumber(value);
	}

	@Override
	public INumber add(INumber other) {
		return of(value.add(other.asBigDecimal()));
	}

	@Override
	public INumber subtract(INumber other) {
		return of(value.subtract(other.asBigDecimal()));
	}

	@Override
	public INumber multiply(INumber other) {
		return of(value.multiply(other.asBigDecimal()));
	}

	@Override
	public INumber divide(INumber divisor, int scale, RoundingMode mode) {
		return of(value.divide(divisor.asBigDecimal(), scale, mode.toJava()));
	}

	@Override
	public INumber divideStd(INumber divisor, int scale) {
		return of(value.divide(divisor.asBigDecimal(), scale, java.math.RoundingMode.HALF_UP));
	}

	@Override
	public INumber[] divideAndRemainder(INumber divisor) {
		BigDecimal[] qr = value.divideAndRemainder(divisor.asBigDecimal(), MathContext.UNLIMITED);
		return new INumber[] { of(qr[0]), of(qr[1]) };
	}

	@Override
	public INumber round(int scale) {
		return of(value.setScale(scale, java.math.RoundingMode.HALF_UP));
	}

	@Override
	public INumber round(int scale, RoundingMode mode) {
		return of(value.setScale(scale, mode.toJava()));
	}

	@Override
	public INumber negate() {
		return of(value.negate());
	}

	@Override
	public INumber abs() {
		return of(value.abs());
	}

	@Override
	public INumber moveDecimalPoint(int n) {
		return of(value.movePointRight(n));
	}

	@Override
	public int compareTo(INumber other) {
		return value.compareTo(other.asBigDecimal());
	}

	@Override
	public boolean isZero() {
		return value.signum() == 0;
	}

	@Override
	public boolean isPositive() {
		return value.signum() > 0;
	}

	@Override
	public boolean isNegative() {
		return value.signum() < 0;
	}

	@Override
	public int signum() {
		return value.signum();
	}

	@Override
	public boolean isIntegral() {
		return value.signum() == 0 || value.stripTrailingZeros().scale() <= 0;
	}

	@Override
	public int intValue() {
		return value.intValue();
	}

	@Override
	public int asInt() {
		return value.intValue();
	}

	@Override
	public Integer asInteger() {
		return Integer.valueOf(value.intValue());
	}

	@Override
	public double asDouble() {
		return value.doubleValue();
	}

	@Override
	public BigDecimal asBigDecimal() {
		return value;
	}

	@Override
	public String toStringFormatted(String pattern) {
		if (pattern == null || pattern.isEmpty())
			return toString();
		DecimalFormat format = new DecimalFormat(pattern, SYMBOLS);
		format.setRoundingMode(java.math.RoundingMode.HALF_UP);
		BigDecimal v = value;
		// a negative value that rounds to zero prints as "0.00", not "-0.00"
		if (v.setScale(format.getMaximumFractionDigits(), java.math.RoundingMode.HALF_UP).signum() == 0)
			v = BigDecimal.ZERO;
		return format.format(v);
	}

	@Override
	public String toStringFormattedNoTrailingZeros(int maxScale) {
		BigDecimal v = value.setScale(maxScale, java.math.RoundingMode.HALF_UP).stripTrailingZeros();
		if (v.scale() < 0)
			v = v.setScale(0);
		if (v.signum() == 0)
			return "0";
		return v.toPlainString();
	}

	/** Plain decimal text, e.g. "12.50". */
	@Override
	public String toString() {
		return value.toPlainString();
	}

	/** Equal when the values are equal, whatever their scales (1.5 equals 1.50). */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof INumber))
			return false;
		return value.compareTo(((INumber) obj).asBigDecimal()) == 0;
	}

	@Override
	public int hashCode() {
		if (value.signum() == 0)
			return 0;
		return value.stripTrailingZeros().hashCode();
	}
}
