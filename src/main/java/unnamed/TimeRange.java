package unnamed;

/**
 * A window of time a sale document is given (e.g. a payment window): its bounds, whether it is
 * enabled and active, its date and its label.
 */
public interface TimeRange {

	int getFrom();

	int getTo();

	boolean isEnabled();

	boolean isActive();

	DateTime getDate();

	String getLabel();
}
