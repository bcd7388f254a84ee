package unnamed;

import java.util.function.Predicate;

/** Which customers may be chosen: as an invoice's recipient (c) or payer (d). */
public final class CustomerFilters {

	private CustomerFilters() {
	}

	public static Predicate<Customer> c() {
		return customer -> !customer.isBlocked();
	}

	public static Predicate<Customer> d() {
		return customer -> !customer.isBlocked() && customer.isPayer();
	}
}
