package unnamed;

/**
 * The positions (lines) of a receipt being sold. New positions are edited and then committed.
 */
public interface PositionList {

	int size();

	/** The position at the index; one that cannot be read throws LoyaltyPositionException. */
	ReceiptPosition get(int index) throws LoyaltyPositionException;

	/** A new position to be filled; with autoCommit it is committed as soon as it is filled. */
	ReceiptPosition createPosition(boolean autoCommit);

	ReceiptPosition addPosition(boolean autoCommit);

	/** The editor of the position being entered (a new one when create is true and none is open). */
	ReceiptPosition getEditor(boolean create);

	void removePosition(int index, boolean recalculate);
}
