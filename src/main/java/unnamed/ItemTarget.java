package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * One item a loyalty rule names: the product (by code or by key), its role in the rule (0 simple,
 * 1 fixed, 2 split), the quantity it counts with, and the rule's value, step and cap for it (the
 * cap in ten-thousandths, or null).
 */
public class ItemTarget {

	private final String code;
	private final String key;
	private final ItemHeader product;
	private final int role;
	private final INumber quantity;
	private final INumber value;
	private final INumber step;
	private final INumber cap;

	public ItemTarget(String code, String key, ItemHeader product, int role, INumber quantity, INumber value,
			INumber step, INumber cap) {
		this.code = code;
		this.key = key;
		this.product = product;
		this.role = role;
		this.quantity = quantity;
		this.value = value;
		this.step = step;
		this.cap = cap;
	}

	public String getCode() {
		return code;
	}

	public String getKey() {
		return key;
	}

	public ItemHeader getProduct() {
		return product;
	}

	public int getRole() {
		return role;
	}

	public INumber getQuantity() {
		return quantity;
	}

	public INumber getValue() {
		return value;
	}

	public INumber getStep() {
		return step;
	}

	public INumber getCap() {
		return cap;
	}
}
