package unnamed;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAccessor;
import java.util.Date;

/**
 * Makes DateTime values: the current time, a calendar date, a copy of a Date, or one read from
 * text. All in the system's time zone.
 */
public class DateFormatter {

	private static final DateFormatter INSTANCE = new DateFormatter();

	private DateFormatter() {
	}

	public static DateFormatter getInstance() {
		return INSTANCE;
	}

	/** The current time in the given pattern. */
	public String format(String pattern) {
		return now().format(pattern);
	}

	public static DateTime now() {
		return new DateTime(System.currentTimeMillis());
	}

	/** Today at 00:00:00.000. */
	public static DateTime today() {
		return new DateTime(java.time.LocalDate.now().atStartOfDay());
	}

	/** The given day at 00:00; month 1-12. */
	public static DateTime of(int year, int month, int day) {
		return new DateTime(LocalDateTime.of(year, month, day, 0, 0));
	}

	public static DateTime fromMillis(long millis) {
		return new DateTime(millis);
	}

	/** A DateTime of the same instant; null gives null. */
	public static DateTime fromDate(Date date) {
		return date == null ? null : new DateTime(date.getTime());
	}

	/**
	 * Reads the forms the program meets: the compact "yyyyMMdd[HHmm[ss[SSS]]]" that
	 * DateTime.serialize writes, and ISO dates and times ("2024-01-15", "2024-01-15 14:30:05",
	 * "2024-01-15T14:30:05.123", with or without a zone such as "Z" or "+01:00").
	 */
	public static DateTime parse(String text) throws DateParseException {
		return new DateTime(parseMillis(text));
	}

	/** Reads text in the given pattern; a pattern without time gives 00:00. */
	public static DateTime parse(String pattern, String text) throws DateParseException {
		return new DateTime(parseMillis(pattern, text));
	}

	static long parseMillis(String text) throws DateParseException {
		if (text == null || text.trim().isEmpty()) {
			throw new DateParseException("Brak daty");
		}
		String value = text.trim();
		if (value.chars().allMatch(Character::isDigit)) {
			switch (value.length()) {
				case 8:
					return parseMillis("yyyyMMdd", value);
				case 12:
					return parseMillis("yyyyMMddHHmm", value);
				case 14:
					return parseMillis("yyyyMMddHHmmss", value);
				case 17:
					return parseMillis(DateTime.SERIAL_PATTERN, value);
				default:
					throw new DateParseException("Niepoprawna data: " + text);
			}
		}
		// "2024-01-15 14:30" is read like "2024-01-15T14:30".
		if (value.length() > 10 && value.charAt(10) == ' ') {
			value = value.substring(0, 10) + 'T' + value.substring(11);
		}
		DateTimeFormatter[] forms = {
				DateTimeFormatter.ISO_OFFSET_DATE_TIME,
				DateTimeFormatter.ISO_LOCAL_DATE_TIME,
				DateTimeFormatter.ISO_OFFSET_DATE,
				DateTimeFormatter.ISO_LOCAL_DATE };
		for (DateTimeFormatter form : forms) {
			try {
				return toMillis(form.parse(value));
			} catch (DateTimeParseException e) {
				// try the next form
			}
		}
		throw new DateParseException("Niepoprawna data: " + text);
	}

	static long parseMillis(String pattern, String text) throws DateParseException {
		if (text == null) {
			throw new DateParseException("Brak daty");
		}
		try {
			return toMillis(DateTimeFormatter.ofPattern(pattern).parse(text.trim()));
		} catch (DateTimeParseException | IllegalArgumentException e) {
			throw new DateParseException("Niepoprawna data \"" + text + "\" (oczekiwano " + pattern + ")", e);
		}
	}

	/** The instant of parsed fields: with a zone or offset when given, else local time. */
	private static long toMillis(TemporalAccessor parsed) throws DateParseException {
		try {
			java.time.LocalDate date = java.time.LocalDate.from(parsed);
			java.time.LocalTime time = parsed.isSupported(java.time.temporal.ChronoField.HOUR_OF_DAY)
					? java.time.LocalTime.from(parsed) : java.time.LocalTime.MIDNIGHT;
			LocalDateTime local = date.atTime(time);
			if (parsed.isSupported(java.time.temporal.ChronoField.OFFSET_SECONDS)) {
				return OffsetDateTime.of(local, java.time.ZoneOffset.from(parsed)).toInstant().toEpochMilli();
			}
			return ZonedDateTime.of(local, ZoneId.systemDefault()).toInstant().toEpochMilli();
		} catch (java.time.DateTimeException e) {
			throw new DateParseException("Niepełna data: " + parsed, e);
		}
	}

	/** Now, as a date days can be added to. */
	public static CalendarDate calendarDateNow() {
		return new CalendarDate(now().getTime());
	}

	/** fromDate under its short name. */
	public static DateTime dateTimeOf(Date date) {
		return fromDate(date);
	}

	/** of under its short name. */
	public static DateTime dateTimeOf(int year, int month, int day) {
		return of(year, month, day);
	}

	/** The date given, as a date days are added to. */
	public static CalendarDate calendarDateOf(DateTime date) {
		return new CalendarDate(date.getTime());
	}
}
