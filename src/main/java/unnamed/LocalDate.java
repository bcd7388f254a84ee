package unnamed;

/**
 * A date (with its time of day, when the source had one) made by Clock; it works as a
 * DateTime everywhere.
 */
public class LocalDate extends DateTime {

	private static final long serialVersionUID = 1L;

	public LocalDate(long millis) {
		super(millis);
	}
}
