package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.pos72db.DeliveryStatus;

/** The delivery list's filter. */
class DeliveryFilterTest {

	private static DeliveryRecord record(Boolean active, String orderStatus, String customer, DeliveryStatus status) {
		DeliveryRecord.Order order = orderStatus == null ? null : new DeliveryRecord.Order() {
			public String getCustomerName() {
				return customer;
			}

			public String getStatus() {
				return orderStatus;
			}
		};
		return new DeliveryRecord() {
			public Entry getFromEntry() {
				return null;
			}

			public Entry getToEntry() {
				return null;
			}

			public Boolean getActiveFlag() {
				return active;
			}

			public DeliveryStatus getDeliveryStatus() {
				return status;
			}

			public Object getPayment() {
				return null;
			}

			public Order getOrder() {
				return order;
			}
		};
	}

	@Test
	void activeOnlyDropsFinishedOrdersAndClosedRecordsAndTheOtherViewKeepsOnlyThem() {
		DeliveryRecord frozen = record(null, null, null, null);
		DeliveryRecord open = record(true, "IN_DELIVERY", "Kowalski", DeliveryStatus.TO_BE_DELIVERED);
		DeliveryRecord finished = record(true, "FINISHED", "Nowak", DeliveryStatus.DELIVERED);
		DeliveryRecord closed = record(false, null, null, null);
		DeliveryFilter filter = new DeliveryFilter();
		assertFalse(filter.isFiltered());
		assertArrayEquals(new DeliveryRecord[] { frozen, open }, filter.filter2(List.of(frozen, open, finished, closed)));

		filter.setActiveIndex(1);
		assertTrue(filter.isFiltered());
		assertArrayEquals(new DeliveryRecord[] { finished, closed }, filter.filter2(List.of(frozen, open, finished, closed)));

		// frozen only (no active flag), and a customer name matched in any case
		filter.reset();
		filter.setDeliveredIndex(1);
		assertArrayEquals(new DeliveryRecord[] { frozen }, filter.filter2(List.of(frozen, open, closed)));
		filter.reset();
		filter.setCustomer("kowal");
		assertArrayEquals(new DeliveryRecord[] { open }, filter.filter2(List.of(frozen, open, finished)));
	}
}
