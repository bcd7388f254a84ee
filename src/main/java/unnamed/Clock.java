package unnamed;

import java.util.Date;

/** Makes LocalDate values; reads text the same way as DateFormatter. */
public class Clock {

	private static final Clock INSTANCE = new Clock();

	private Clock() {
	}

	public static Clock getInstance() {
		return INSTANCE;
	}

	public static LocalDate now() {
		return new LocalDate(System.currentTimeMillis());
	}

	/** The given day at 00:00; month 1-12. */
	public static LocalDate date(int year, int month, int day) {
		return new LocalDate(DateFormatter.of(year, month, day).getTime());
	}

	/** The same instant as date; null gives null. */
	public static LocalDate of(Date date) {
		return date == null ? null : new LocalDate(date.getTime());
	}

	/** See DateFormatter.parse(String). */
	public static LocalDate parse(String text) throws DateParseException {
		return new LocalDate(DateFormatter.parseMillis(text));
	}

	public static LocalDate parse(String pattern, String text) throws DateParseException {
		return new LocalDate(DateFormatter.parseMillis(pattern, text));
	}
}
