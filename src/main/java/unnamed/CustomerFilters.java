package unnamed;

import java.util.function.Predicate;

/** Which customers may be chosen: as an invoice's recipient (forRecipient) or payer (forPayer). */
public final class CustomerFilters {

	private CustomerFilters() {
	}

	public static Predicate<Customer> forRecipient() {
		return customer -> !customer.isBlocked();
	}

	public static Predicate<Customer> forPayer() {
		return customer -> !customer.isBlocked() && customer.isPayer();
	}
}
