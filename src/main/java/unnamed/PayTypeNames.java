package unnamed;

/**
 * Names of the subtypes of cash pay-ins and pay-outs shown on cashier reports. Subtype 0 is the
 * plain pay-in or pay-out; the others are listed by number.
 */
public class PayTypeNames {

	private PayTypeNames() {
	}

	public static String getName(int subtype) {
		return subtype == 0 ? "Bez podtypu" : "Podtyp " + subtype;
	}

	public static String getEnglishName(int subtype) {
		return subtype == 0 ? "No subtype" : "Subtype " + subtype;
	}
}
