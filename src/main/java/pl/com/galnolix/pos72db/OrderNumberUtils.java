package pl.com.galnolix.pos72db;

/** Order numbers as the delivery service is sent them. */
public final class OrderNumberUtils {

	private OrderNumberUtils() {
	}

	/** The number without surrounding spaces; null stays null. */
	public static String normalize(String number) {
		return number == null ? null : number.trim();
	}
}
