package unnamed;

import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A receipt position as the loyalty programme takes it at the receipt's end: its product, quantity,
 * price and value, which the programme may change (setValue, then update) without changing the
 * receipt, and the points it gives.
 */
public class LoyaltyPosition {

	private final UUID uuid = UUID.randomUUID();
	final Product2 product;
	final INumber quantity;
	final INumber price;
	final INumber baseAmount;
	private INumber value;
	private INumber newValue;
	private Integer points;

	LoyaltyPosition(Product2 product, INumber quantity, INumber price, INumber value) {
		this.product = product;
		this.quantity = quantity;
		this.price = price;
		this.baseAmount = value;
		this.value = value;
		this.newValue = value;
	}

	public UUID getUuid() {
		return uuid;
	}

	INumber getValue() {
		return value;
	}

	public void setValue(INumber value) {
		newValue = value;
	}

	/** Applies the value set. */
	public void update() throws LoyaltyPositionException {
		value = newValue;
	}

	/** The position's value as it was sold. */
	public INumber getBaseAmount() throws LoyaltyPositionException {
		return baseAmount;
	}

	public Integer getPoints() {
		return points;
	}

	public void setPoints(Integer points) {
		this.points = points;
	}

	/** Every sold position goes on the fiscal receipt. */
	public boolean isFiscal() {
		return true;
	}

	/** The tax lines of the position: its VAT rate. */
	public String[] getTaxLines() {
		return new String[] { product.getVatRate().getName() };
	}
}
