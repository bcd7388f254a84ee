package unnamed;

/**
 * A loyalty card as the discount schemes see it.
 */
public interface CardHolder {

	int getType();

	/** The card's number. */
	String getNumber();

	String getLabel();

	DateTime getDateFrom();

	boolean isUsable();

	DocumentHeader getExtraData();

	DocumentHeader getExtraInfo();
}
