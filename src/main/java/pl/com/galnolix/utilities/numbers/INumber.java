package pl.com.galnolix.utilities.numbers;

import java.math.BigDecimal;

/**
 * Immutable decimal number (amounts, quantities, rates). Every operation returns a new value.
 * Instances come from TNumbersFactory.
 */
public interface INumber extends Comparable<INumber> {

	INumber add(INumber other);

	INumber subtract(INumber other);

	INumber multiply(INumber other);

	/** this / divisor cut to scale places with the given mode; throws ArithmeticException for a zero divisor. */
	INumber divide(INumber divisor, int scale, RoundingMode mode);

	/** this / divisor rounded half up to scale places; throws ArithmeticException for a zero divisor. */
	INumber divideStd(INumber divisor, int scale);

	/** {integral quotient, remainder}; throws ArithmeticException for a zero divisor. */
	INumber[] divideAndRemainder(INumber divisor);

	/** Rounded half up to scale places. */
	INumber round(int scale);

	INumber round(int scale, RoundingMode mode);

	INumber negate();

	INumber abs();

	/** this × 10^n */
	INumber moveDecimalPoint(int n);

	int compareTo(INumber other);

	boolean isZero();

	boolean isPositive();

	boolean isNegative();

	int signum();

	/** True when the value has no fraction (2.000 is integral). */
	boolean isIntegral();

	/** Integral part (fraction dropped). */
	int intValue();

	int asInt();

	Integer asInteger();

	double asDouble();

	BigDecimal asBigDecimal();

	/** Formatted with a DecimalFormat pattern ("0.00"), half up, '.' as the decimal separator; an empty pattern gives toString(). */
	String toStringFormatted(String pattern);

	/** Rounded half up to at most maxScale places, without trailing zeros ("1.5", "2"). */
	String toStringFormattedNoTrailingZeros(int maxScale);
}
