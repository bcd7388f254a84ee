package pl.com.galnolix.pos72db;

/**
 * Names of the bill types of bill payments (wpłaty za rachunki) on cashier reports; types are
 * listed by number.
 */
public class BillTypeNames {

	private BillTypeNames() {
	}

	public static String getName(int type) {
		return "Rachunki typu " + type;
	}
}
