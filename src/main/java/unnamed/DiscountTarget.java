package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** A points coupon the receipt's lines are to be discounted by: its value and how much of it the lines took. */
public class DiscountTarget {

	private final LoyaltyTransaction2 coupon;
	private final INumber amount;
	private boolean used;
	private ItemStatus status;
	private INumber usedAmount = TNumbersFactory.ZERO;

	public DiscountTarget(LoyaltyTransaction2 coupon, INumber amount) {
		this.coupon = coupon;
		this.amount = amount;
	}

	public LoyaltyTransaction2 getCoupon() {
		return coupon;
	}

	public INumber getAmount() {
		return amount;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}

	public ItemStatus getStatus() {
		return status;
	}

	public void setStatus(ItemStatus status) {
		this.status = status;
	}

	public INumber getUsedAmount() {
		return usedAmount;
	}

	public void setUsedAmount(INumber usedAmount) {
		this.usedAmount = usedAmount;
	}
}
