package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

import pl.com.galnolix.utilities.numbers.INumber;

/** Which coupons the discount the lines offer is settled against: all of them, in their order. */
final class TargetSelector {

	private TargetSelector() {
	}

	/** available is what the lines offer, wanted the coupons' sum; a coupon the lines run short of gets what is left. */
	static ArrayList select(DiscountTarget[] targets, INumber available, INumber wanted) {
		return new ArrayList<>(Arrays.asList(targets));
	}
}
