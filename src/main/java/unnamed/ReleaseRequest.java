package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * What BatchRelease books for one document line: the line, the amount, the warehouse and, for a
 * batch it has to create, the batch's status, price and number. Filled field by field by the
 * document posting.
 */
public class ReleaseRequest {
	public DocLine line;
	public INumber quantity;
	public int warehouseId;
	/** Batch (PMId) tried first when the amount is not covered by the product's batches. */
	public int number;
	public int flag;
	public int status;
	public INumber price;
	/** Sequence given to the number of a new batch; none when null. */
	public Integer counter;
	/** A new batch takes the product's next number instead of the line's batch number. */
	public boolean useNextNumber;
	/** Document whose lines are searched for batches to book back onto. */
	public int docId;
	/** Only the part of the line not reserved yet is booked back. */
	public boolean subtractReserved;
	/** Document the amount is booked back for (reserveBatches). */
	public Document2 head;
	/** The amount left over always goes to a new batch. */
	public boolean forceNew;
	public String note;
	public boolean active;
	public DateTime positionId;
	public boolean locked;
}
