package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "delivery" action of the delivery panel: opens the delivery window on its finished orders.
 */
public class DeliveryAction implements ActionListener {

	final DeliveryPanel panel;

	public DeliveryAction(DeliveryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.openDelivery();
	}
}
