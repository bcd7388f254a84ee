package unnamed;

import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * The quantity one receipt line gets when a line is split for a discount: either the new quantity
 * of an existing line or a line the split adds.
 */
public class AllocationSlot {

	/** Index of the receipt line. */
	public final int lineNo;
	/** Id of the receipt line. */
	public final UUID itemKey;
	public final INumber quantity;
	/** The slot is a line the split adds, not an existing one. */
	public final boolean added;
	/** The slot holds what is left of the line after the discounted part is split off. */
	private boolean remainder;

	public AllocationSlot(int lineNo, UUID itemKey, INumber quantity, boolean added) {
		this.lineNo = lineNo;
		this.itemKey = itemKey;
		this.quantity = quantity;
		this.added = added;
	}

	public boolean isRemainder() {
		return remainder;
	}

	public void setRemainder(boolean remainder) {
		this.remainder = remainder;
	}
}
