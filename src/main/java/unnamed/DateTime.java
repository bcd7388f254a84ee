package unnamed;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Date;

/**
 * The program's date and time: a java.util.Date (so it goes wherever a Date is taken) that
 * formats and computes through java.time in the system's time zone. It is mutable like Date:
 * addDays, add and setTime change it in place, plus and plusMinutes give a new one.
 * Patterns are DateTimeFormatter patterns ("yyyy-MM-dd HH:mm:ss", "dd.MM.yyyy",
 * "yyyy-MM-dd'T'HH:mm:ssXXX").
 * getYear, getMonth and getDay give the calendar year, the month 1-12 and the day of the month
 * (not Date's year-1900, month 0-11 and weekday).
 */
public class DateTime extends Date {

	private static final long serialVersionUID = 1L;

	/** The compact form written by serialize and read back by DateFormatter.parse. */
	static final String SERIAL_PATTERN = "yyyyMMddHHmmssSSS";

	public DateTime(long millis) {
		super(millis);
	}

	DateTime(LocalDateTime time) {
		this(time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
	}

	ZonedDateTime zoned() {
		return Instant.ofEpochMilli(getTime()).atZone(ZoneId.systemDefault());
	}

	private LocalDateTime local() {
		return zoned().toLocalDateTime();
	}

	private void setLocal(LocalDateTime time) {
		setTime(time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
	}

	/** Text in the given pattern; an empty pattern gives "". */
	public String format(String pattern) {
		return DateTimeFormatter.ofPattern(pattern).format(zoned());
	}

	/** "yyyy-MM-dd HH:mm:ss", as reports show a time. */
	public String format() {
		return format("yyyy-MM-dd HH:mm:ss");
	}

	/** "yyyyMMddHHmmssSSS", e.g. "20240115143005123"; DateFormatter.parse reads it back. */
	public String serialize() {
		return format(SERIAL_PATTERN);
	}

	/** "yyyy-MM-dd HH:mm:ss.SSS", as SQL takes a timestamp literal. */
	public String toSqlString() {
		return format("yyyy-MM-dd HH:mm:ss.SSS");
	}

	/** A plain java.util.Date of the same instant. */
	public Date toDate() {
		return new Date(getTime());
	}

	public GregorianCalendar toCalendar() {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(getTime());
		return calendar;
	}

	/** Negative, zero or positive as this is before, equal to or after other. */
	public int compareWith(DateTime other) {
		return Long.compare(getTime(), other.getTime());
	}

	/** Whole calendar days from other's date to this one (negative when this is earlier). */
	public int daysFrom(DateTime other) {
		return (int) java.time.temporal.ChronoUnit.DAYS.between(other.local().toLocalDate(), local().toLocalDate());
	}

	/** Moves this date by the given number of days (negative goes back). */
	public void addDays(int days) {
		setLocal(local().plusDays(days));
	}

	/** A new date the given number of days later. */
	public DateTime plus(int days) {
		return new DateTime(local().plusDays(days));
	}

	public DateTime plusMinutes(int minutes) {
		return new DateTime(local().plusMinutes(minutes));
	}

	/** Sets the time of day, keeping the date; milliseconds become 0. */
	public void setTime(int hour, int minute, int second) {
		setLocal(local().toLocalDate().atTime(hour, minute, second));
	}

	/** Takes the date and time of other. */
	public void setDate(Date other) {
		setTime(other.getTime());
	}

	/** 1 = Monday ... 7 = Sunday. */
	public int getDayOfWeek() {
		return local().getDayOfWeek().getValue();
	}

	/** The calendar year, e.g. 2024. */
	@Override
	public int getYear() {
		return local().getYear();
	}

	/** The month, 1 = January ... 12 = December. */
	@Override
	public int getMonth() {
		return local().getMonthValue();
	}

	/** The day of the month, 1-31. */
	@Override
	public int getDay() {
		return local().getDayOfMonth();
	}

	// ----- startOfDay() the date at 00:00, getCalendarYear(), getMonthValue(), getDayOfMonth(), getHour(), getMinute(),
	// getSecond() year, month, day, hour, minute, second, toPlainDate() as a plain Date, compareTimeTo(other) compareWith

	public DateTime startOfDay() {
		return new DateTime(local().toLocalDate().atStartOfDay());
	}

	public int getCalendarYear() {
		return getYear();
	}

	public int getMonthValue() {
		return getMonth();
	}

	public int getDayOfMonth() {
		return getDay();
	}

	public int getHour() {
		return local().getHour();
	}

	public int getMinute() {
		return local().getMinute();
	}

	public int getSecond() {
		return local().getSecond();
	}

	public Date toPlainDate() {
		return new Date(getTime());
	}

	public int compareTimeTo(DateTime other) {
		return compareWith(other);
	}
}
