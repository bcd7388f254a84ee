package unnamed;

import pl.com.galnolix.pos72db.DeliveryStatus;

/**
 * A document on the delivery list as its filter reads it: where it goes from and to, whether it
 * is saved (active flag) or only frozen, its delivery state, payment and order.
 */
public interface DeliveryRecord {

	/** The place the delivery starts from, null when none; DataException when it cannot be read. */
	Entry getFromEntry();

	/** The place the delivery goes to, null when none; DataException when it cannot be read. */
	Entry getToEntry();

	/** Null for a frozen document; true or false once saved (false: no longer active). */
	Boolean getActiveFlag();

	/** Null when the document has no delivery state yet. */
	DeliveryStatus getDeliveryStatus();

	/** The document's payment, null when unpaid. */
	Object getPayment();

	/** The order the document carries, null when none. */
	Order getOrder();

	/** A place of a delivery. */
	interface Entry {

		DocumentHeader getId();

		String getCity();
	}

	/** The order of a delivery: its customer and state ("FINISHED" once done). */
	interface Order {

		String getCustomerName();

		String getStatus();
	}
}
