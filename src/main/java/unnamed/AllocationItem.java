package unnamed;

import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * One receipt line (or a piece of it) as the discount allocator sees it: the quantity, the unit
 * price the discount comes off, the line value and the line it belongs to.
 */
public class AllocationItem {

	public final INumber quantity;
	/** Unit price the discount is taken from. */
	public final INumber price;
	/** Value of the line: price times quantity. */
	public final INumber amount;
	public final INumber netPrice;
	public final INumber grossPrice;
	/** Index of the receipt line. */
	public final int lineNo;
	public final UUID lineId;
	/** The rule the line is allocated for. */
	public final UUID extraData;
	/** The line takes part in the allocation. */
	public boolean enabled = true;
	/** Lowest unit price the discount may leave when negative prices are allowed; null or zero: 0.01. */
	public INumber minPrice;
	/** The line must stay whole: it is never split. */
	private boolean locked;

	public AllocationItem(INumber quantity, INumber price, INumber amount, INumber netPrice, INumber grossPrice, int lineNo, UUID lineId, UUID extraData) {
		this.quantity = quantity;
		this.price = price;
		this.amount = amount;
		this.netPrice = netPrice;
		this.grossPrice = grossPrice;
		this.lineNo = lineNo;
		this.lineId = lineId;
		this.extraData = extraData;
	}

	/**
	 * Line lineNo of basket with the value amount the discount may take; the price is both the net
	 * and the gross price. promotionAllowed is not kept.
	 */
	public AllocationItem(Basket basket, INumber amount, int lineNo, boolean promotionAllowed) {
		this(basket.getQuantity(lineNo), basket.getPrice(lineNo), amount, basket.getPrice(lineNo), basket.getPrice(lineNo), lineNo, basket.getItemUuid(lineNo), null);
	}

	/**
	 * Line lineNo of basket with its value; the price is both the net and the gross price. A line
	 * that the filter does not accept is not enabled.
	 */
	public AllocationItem(Basket basket, boolean enabled, int lineNo, UUID ruleId) {
		this(basket.getQuantity(lineNo), basket.getPrice(lineNo), basket.getValue(lineNo), basket.getPrice(lineNo), basket.getPrice(lineNo), lineNo, basket.getItemUuid(lineNo), ruleId);
		this.enabled = enabled;
	}

	public boolean isLocked() {
		return locked;
	}

	public AllocationItem copy() {
		AllocationItem copy = new AllocationItem(quantity, price, amount, netPrice, grossPrice, lineNo, lineId, extraData);
		copy.locked = locked;
		copy.enabled = enabled;
		copy.minPrice = minPrice;
		return copy;
	}
}
