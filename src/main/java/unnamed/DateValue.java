package unnamed;

import java.sql.Timestamp;

/**
 * A date and time kept with imported rates and prices (the day of a rate table, the time of an
 * import).
 */
public class DateValue extends DateTime {

	private static final long serialVersionUID = 1L;

	public DateValue(long millis) {
		super(millis);
	}

	/** The same instant as an SQL timestamp. */
	public Timestamp toTimestamp() {
		return new Timestamp(getTime());
	}
}
