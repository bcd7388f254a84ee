package unnamed;

/** A date that days are added to (a due date). */
public class CalendarDate extends DateTime {

	public CalendarDate(long millis) {
		super(millis);
	}

	/** Moves the date by the days given. */
	public void moveByDays(int days) {
		addDays(days);
	}
}
