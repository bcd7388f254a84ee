package pl.com.galnolix.utilities.numbers;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * An amount in words as printed on invoices: whole units in words, hundredths as "NN/100",
 * e.g. "sto dwadzieścia trzy złote 45/100" or "one hundred twenty-three PLN 45/100".
 */
final class AmountInWords {

	private static final String[] PL_UNITS = { "", "jeden", "dwa", "trzy", "cztery", "pięć", "sześć", "siedem",
			"osiem", "dziewięć" };
	private static final String[] PL_TEENS = { "dziesięć", "jedenaście", "dwanaście", "trzynaście", "czternaście",
			"piętnaście", "szesnaście", "siedemnaście", "osiemnaście", "dziewiętnaście" };
	private static final String[] PL_TENS = { "", "", "dwadzieścia", "trzydzieści", "czterdzieści", "pięćdziesiąt",
			"sześćdziesiąt", "siedemdziesiąt", "osiemdziesiąt", "dziewięćdziesiąt" };
	private static final String[] PL_HUNDREDS = { "", "sto", "dwieście", "trzysta", "czterysta", "pięćset",
			"sześćset", "siedemset", "osiemset", "dziewięćset" };
	// {one, two-four, many} for each group of three digits above the units
	private static final String[][] PL_GROUPS = { { "", "", "" }, { "tysiąc", "tysiące", "tysięcy" },
			{ "milion", "miliony", "milionów" }, { "miliard", "miliardy", "miliardów" },
			{ "bilion", "biliony", "bilionów" }, { "biliard", "biliardy", "biliardów" },
			{ "trylion", "tryliony", "trylionów" } };
	private static final String[] PL_CURRENCY = { "złoty", "złote", "złotych" };

	private static final String[] EN_UNITS = { "", "one", "two", "three", "four", "five", "six", "seven", "eight",
			"nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen", "eighteen",
			"nineteen" };
	private static final String[] EN_TENS = { "", "", "twenty", "thirty", "forty", "fifty", "sixty", "seventy",
			"eighty", "ninety" };
	private static final String[] EN_GROUPS = { "", "thousand", "million", "billion", "trillion", "quadrillion",
			"quintillion" };

	private static final BigInteger THOUSAND = BigInteger.valueOf(1000);

	private AmountInWords() {
	}

	static String polish(BigDecimal amount) {
		BigDecimal rounded = amount.setScale(2, RoundingMode.HALF_UP);
		BigInteger whole = rounded.abs().toBigInteger();
		int cents = rounded.abs().remainder(BigDecimal.ONE).movePointRight(2).intValue();
		int[] groups = groups(whole);
		StringBuilder sb = new StringBuilder();
		if (rounded.signum() < 0)
			sb.append("minus ");
		if (whole.signum() == 0) {
			sb.append("zero ");
		} else {
			for (int g = groups.length - 1; g >= 0; g--) {
				int n = groups[g];
				if (n == 0)
					continue;
				sb.append(polishTriple(n));
				if (g > 0)
					sb.append(PL_GROUPS[g][polishForm(n)]).append(' ');
			}
		}
		int last = groups[0];
		// "złotych" unless the whole amount is 1 or ends in 2-4 (not 12-14)
		int form = whole.equals(BigInteger.ONE) ? 0 : (whole.signum() == 0 ? 2 : polishForm(last == 1 ? 5 : last));
		sb.append(PL_CURRENCY[form]);
		sb.append(' ').append(String.format("%02d", cents)).append("/100");
		return sb.toString();
	}

	/** 0 = one, 1 = two to four (not 12-14), 2 = the rest. */
	private static int polishForm(int n) {
		if (n == 1)
			return 0;
		int tens = n % 100;
		int units = n % 10;
		if (units >= 2 && units <= 4 && (tens < 12 || tens > 14))
			return 1;
		return 2;
	}

	/** Words of 1..999, each followed by a space. */
	private static String polishTriple(int n) {
		StringBuilder sb = new StringBuilder();
		int h = n / 100;
		int t = (n / 10) % 10;
		int u = n % 10;
		if (h > 0)
			sb.append(PL_HUNDREDS[h]).append(' ');
		if (t == 1) {
			sb.append(PL_TEENS[u]).append(' ');
		} else {
			if (t > 1)
				sb.append(PL_TENS[t]).append(' ');
			if (u > 0)
				sb.append(PL_UNITS[u]).append(' ');
		}
		return sb.toString();
	}

	static String english(BigDecimal amount) {
		BigDecimal rounded = amount.setScale(2, RoundingMode.HALF_UP);
		BigInteger whole = rounded.abs().toBigInteger();
		int cents = rounded.abs().remainder(BigDecimal.ONE).movePointRight(2).intValue();
		int[] groups = groups(whole);
		StringBuilder sb = new StringBuilder();
		if (rounded.signum() < 0)
			sb.append("minus ");
		if (whole.signum() == 0) {
			sb.append("zero ");
		} else {
			for (int g = groups.length - 1; g >= 0; g--) {
				int n = groups[g];
				if (n == 0)
					continue;
				sb.append(englishTriple(n));
				if (g > 0)
					sb.append(EN_GROUPS[g]).append(' ');
			}
		}
		sb.append("PLN ").append(String.format("%02d", cents)).append("/100");
		return sb.toString();
	}

	/** Words of 1..999, e.g. "one hundred twenty-three ". */
	private static String englishTriple(int n) {
		StringBuilder sb = new StringBuilder();
		int h = n / 100;
		int rest = n % 100;
		if (h > 0)
			sb.append(EN_UNITS[h]).append(" hundred ");
		if (rest >= 20) {
			sb.append(EN_TENS[rest / 10]);
			if (rest % 10 > 0)
				sb.append('-').append(EN_UNITS[rest % 10]);
			sb.append(' ');
		} else if (rest > 0) {
			sb.append(EN_UNITS[rest]).append(' ');
		}
		return sb.toString();
	}

	/** Groups of three digits, lowest first. */
	private static int[] groups(BigInteger whole) {
		int count = Math.max(1, (whole.toString().length() + 2) / 3);
		if (count > PL_GROUPS.length)
			throw new ArithmeticException("Amount too large to write in words: " + whole);
		int[] groups = new int[count];
		BigInteger rest = whole;
		for (int i = 0; i < count; i++) {
			BigInteger[] qr = rest.divideAndRemainder(THOUSAND);
			groups[i] = qr[1].intValue();
			rest = qr[0];
		}
		return groups;
	}
}
