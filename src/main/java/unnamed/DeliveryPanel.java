package unnamed;

/**
 * The main window's panel of delivery orders (bills in delivery).
 */
public interface DeliveryPanel extends DialogWindow {

	/** Reads the delivery orders again. */
	void refresh();

	/** Opens the delivery window on the orders that are finished but not settled. */
	void openDelivery();
}
