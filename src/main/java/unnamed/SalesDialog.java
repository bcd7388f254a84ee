package unnamed;

/**
 * A sale window: a parked receipt unfrozen from its list replaces the window's current order.
 */
public interface SalesDialog extends DialogWindow {

	Order getOrder();

	/** The order being sold in the window. */
	interface Order {

		void close();
	}
}
