package unnamed;

import java.math.BigDecimal;
import java.util.Map;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * A promotion on a document line: a percentage (RATE) or an amount per unit (VALUE) off the unit
 * net price, unless the line's price overrides give a price under the promotion's code.
 * calculate works out the promotional unit price and the discount for a quantity; the caller
 * books them as separate sales positions.
 */
public class Promotion {

	private final String code;
	private final String name;
	private final DiscountType type;
	private final INumber value;

	private int documentType = 0;
	private INumber quantity = TNumbersFactory.ZERO;
	private INumber unitPrice = TNumbersFactory.ZERO;
	private INumber discount = TNumbersFactory.ZERO;

	public Promotion(String code, String name, DiscountType type, INumber value) {
		this.code = code;
		this.name = name;
		this.type = type;
		this.value = value;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	/** Type of the document the promotion is booked on. */
	public int getDocumentType() {
		return documentType;
	}

	public void setDocumentType(int documentType) {
		this.documentType = documentType;
	}

	/**
	 * For example RATE 10 on 5 units at 20.00 gives a unit price of 18.00 and a discount of 10.00;
	 * an override "P1" = 15.00 for promotion P1 gives 15.00 and 25.00. The price never goes below 0.
	 */
	public void calculate(INumber quantity, INumber unitNetBase, Map priceOverrides) {
		INumber price;
		Object override = priceOverrides == null ? null : priceOverrides.get(code);
		if (override instanceof BigDecimal) {
			price = TNumbersFactory.createNumber((BigDecimal) override);
		} else if (type == DiscountType.RATE) {
			price = unitNetBase.subtract(unitNetBase.multiply(value).moveDecimalPoint(-2));
		} else if (type == DiscountType.VALUE) {
			price = unitNetBase.subtract(value);
		} else {
			price = unitNetBase;
		}
		if (price.isNegative()) {
			price = TNumbersFactory.ZERO;
		}
		this.quantity = quantity;
		this.unitPrice = price;
		this.discount = unitNetBase.subtract(price).multiply(quantity);
	}

	/** Rounds the unit price and the discount to grosze. */
	public void applyRounding() {
		unitPrice = unitPrice.round(2);
		discount = discount.round(2);
	}

	public INumber getQuantity() {
		return quantity;
	}
}
