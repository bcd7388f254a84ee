package unnamed;

/** Dates of the running program. */
public class DateUtils {

	private DateUtils() {
	}

	public static LocalDate getCurrentDate() {
		return new LocalDate(System.currentTimeMillis());
	}
}
