package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** A receipt line that a rule discounts by a rate. */
class RateDiscountItem {

	final int index;
	final Discount2 discount;
	final INumber quantity;

	RateDiscountItem(int index, Discount2 discount, INumber quantity) {
		this.index = index;
		this.discount = discount;
		this.quantity = quantity;
	}
}
