package unnamed;

import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.RoundingMode;

/**
 * A receipt line as a discount rule takes it: its code, line number, quantity, unit prices and
 * values; the split flags record how DiscountSplitter changed it.
 */
public class LineItem {

	/** Item code or product code, as the rule compares them. */
	public final String code;
	public int lineNo;
	public UUID lineId;
	public INumber quantity;
	public final INumber netPrice;
	public final INumber grossPrice;
	public INumber netValue;
	public INumber grossValue;
	/** Where the line stands when lines are taken in turn: its gross unit price, cheapest first. */
	public INumber rank;
	/** The line's quantity was changed by a split. */
	public boolean quantityChanged;
	/** The line was split: parts of it went to other lines. */
	public boolean splitSource;
	/** The line was added by a split. */
	public boolean addedBySplit;
	/** The line holds what is left after the discounted part was split off. */
	public boolean remainder;
	/** The line may be discounted. */
	public boolean eligible;

	/**
	 * unitPrice is the net unit price, amount the quantity; rate, category, level, origin and the
	 * flags are not kept.
	 */
	public LineItem(String code, int lineNo, INumber unitPrice, INumber rate, INumber amount, String category, INumber grossValue, int level, String origin, boolean discountable, boolean manual, boolean allItems) {
		this.code = code;
		this.lineNo = lineNo;
		this.quantity = amount;
		this.netPrice = unitPrice;
		this.netValue = unitPrice.multiply(amount).round(2);
		this.grossValue = grossValue;
		this.grossPrice = amount.isZero() ? grossValue : grossValue.divide(amount, 4, RoundingMode.HALF_UP);
		this.rank = grossPrice;
		this.eligible = discountable;
	}

	/** A line as the document discount spreads it: its price, quantity and value. */
	public LineItem(String code, int lineNo, DocumentHeader product, INumber price, INumber basePrice, INumber quantity, INumber value, String name, String vatGroup, INumber discount, INumber markup, boolean allItems) {
		this(code, lineNo, price, null, quantity, null, value, 0, null, true, false, allItems);
	}

	private LineItem(LineItem line) {
		code = line.code;
		lineNo = line.lineNo;
		lineId = line.lineId;
		quantity = line.quantity;
		netPrice = line.netPrice;
		grossPrice = line.grossPrice;
		netValue = line.netValue;
		grossValue = line.grossValue;
		rank = line.rank;
		quantityChanged = line.quantityChanged;
		splitSource = line.splitSource;
		addedBySplit = line.addedBySplit;
		remainder = line.remainder;
		eligible = line.eligible;
	}

	public LineItem copy() {
		return new LineItem(this);
	}
}
