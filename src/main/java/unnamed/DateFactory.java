package unnamed;

import java.util.Date;

/**
 * Makes the DateValue dates of the rate import.
 */
public class DateFactory {

	private DateFactory() {
	}

	/** A DateValue of the same instant (a copy); null gives null. */
	public static DateValue of(Date date) {
		return date == null ? null : new DateValue(date.getTime());
	}

	/** Reads text in the given pattern ("yyyyMMdd"); a pattern without time gives 00:00. */
	public static DateValue parse(String pattern, String text) throws DateParseException {
		return new DateValue(DateFormatter.parseMillis(pattern, text));
	}

	public static DateValue now() {
		return new DateValue(System.currentTimeMillis());
	}
}
