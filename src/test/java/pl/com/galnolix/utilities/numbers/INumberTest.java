package pl.com.galnolix.utilities.numbers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class INumberTest {

	private static INumber n(String s) {
		return TNumbersFactory.createNumber(s);
	}

	@Test
	void roundingModes() {
		assertEquals("2.35", n("2.345").round(2).toString());
		assertEquals("-2.35", n("-2.345").round(2).toString());
		assertEquals("2.34", n("2.349").round(2, RoundingMode.DOWN).toString());
		assertEquals("-2.34", n("-2.349").round(2, RoundingMode.DOWN).toString());
		assertEquals("2.35", n("2.341").round(2, RoundingMode.UP).toString());
		assertEquals("-3", n("-2.1").round(0, RoundingMode.UP).toString());
		assertEquals("3", n("2.5").round(0, RoundingMode.HALF_UP).toString());
		assertTrue(n("1.9999").round(3).isIntegral());
		assertFalse(n("1.5").isIntegral());
	}

	@Test
	void arithmeticIsImmutable() {
		INumber a = n("10.00");
		INumber sum = a.add(TNumbersFactory.ONE);
		assertEquals("10.00", a.toString());
		assertEquals("11.00", sum.toString());
		assertEquals("0", TNumbersFactory.ZERO.toString());
		assertEquals("-7.5", n("7.5").negate().toString());
		assertEquals("7.5", n("-7.5").abs().toString());
		assertEquals("0.23", TNumbersFactory.createNumber(23).moveDecimalPoint(-2).toString());
		assertEquals("2.5", n("0.5").multiply(TNumbersFactory.createNumber(5)).toString());
		assertEquals("0.01", TNumbersFactory.createNumber(0.01).toString());
	}

	@Test
	void division() {
		assertEquals("3.33", TNumbersFactory.TEN.divide(n("3"), 2, RoundingMode.DOWN).toString());
		assertEquals("3.34", TNumbersFactory.TEN.divide(n("3"), 2, RoundingMode.UP).toString());
		assertEquals("6.6667", n("20").divideStd(n("3"), 4).toString());
		assertEquals("1", n("0.5").divideStd(TNumbersFactory.ONE, 0).toString());
		INumber[] qr = n("235").divideAndRemainder(n("10"));
		assertArrayEquals(new INumber[] { n("23"), n("5") }, qr);
		assertThrows(ArithmeticException.class, () -> TNumbersFactory.ONE.divideStd(TNumbersFactory.ZERO, 2));
		assertThrows(ArithmeticException.class, () -> TNumbersFactory.ONE.divide(TNumbersFactory.ZERO, 2, RoundingMode.DOWN));
		assertThrows(ArithmeticException.class, () -> TNumbersFactory.ONE.divideAndRemainder(TNumbersFactory.ZERO));
	}

	@Test
	void comparison() {
		assertEquals(0, n("1.50").compareTo(n("1.5")));
		assertEquals(n("1.50"), n("1.5"));
		assertEquals(n("1.50").hashCode(), n("1.5").hashCode());
		assertNotEquals(n("1.5"), n("1.51"));
		assertTrue(n("-0.01").compareTo(TNumbersFactory.ZERO) < 0);
		assertTrue(n("0.00").isZero());
		assertTrue(n("0.01").isPositive());
		assertTrue(n("-0.01").isNegative());
		assertEquals(-1, n("-3").signum());
		assertEquals(12, n("12.99").intValue());
	}

	@Test
	void formatting() {
		assertEquals("12.50", n("12.5").toStringFormatted("0.00"));
		assertEquals("12.35", n("12.345").toStringFormatted("0.00"));
		assertEquals("13", n("12.5").toStringFormatted("0"));
		assertEquals("0.00", n("-0.001").toStringFormatted("0.00"));
		assertEquals("-5.00", n("5").toStringFormatted("-0.00"));
		assertEquals("000000001234", n("1234").toStringFormatted("000000000000"));
		assertEquals("1.5", n("1.500").toStringFormattedNoTrailingZeros(3));
		assertEquals("2", n("2.004").toStringFormattedNoTrailingZeros(2));
		assertEquals("23", n("23.00").toStringFormattedNoTrailingZeros(0));
	}

	@Test
	void parsing() {
		assertEquals(n("12.50"), n(" 12,50 "));
		assertEquals("-3", n("-3").toString());
		for (String bad : new String[] { "", "  ", "abc", "12 PLN", "1.2.3", "1,000.5" })
			assertThrows(NumberFormatException.class, () -> n(bad), bad);
		assertThrows(NumberFormatException.class, () -> TNumbersFactory.createNumber((String) null));
	}

	@Test
	void amountInWords() {
		assertEquals("sto dwadzieścia trzy złote 45/100", TNumbersFactory.numberToText(n("123.45")));
		assertEquals("jeden złoty 00/100", TNumbersFactory.numberToText(n("1")));
		assertEquals("zero złotych 05/100", TNumbersFactory.numberToText(n("0.05")));
		assertEquals("jeden tysiąc dwieście dwanaście złotych 10/100", TNumbersFactory.numberToText(n("1212.1")));
		assertEquals("dwadzieścia dwa tysiące pięćset jeden złotych 00/100", TNumbersFactory.numberToText(n("22501")));
		assertEquals("dwa miliony złotych 00/100", TNumbersFactory.numberToText(n("2000000")));
		assertEquals("minus piętnaście złotych 99/100", TNumbersFactory.numberToText(n("-15.99")));
		assertEquals("one thousand two hundred thirty-four PLN 56/100", TNumbersFactory.numberToTextEng(n("1234.56")));
		assertEquals("zero PLN 00/100", TNumbersFactory.numberToTextEng(TNumbersFactory.ZERO));
	}
}
