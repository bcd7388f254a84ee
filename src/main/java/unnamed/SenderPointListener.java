package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Shows the city of the point picked. */
class SenderPointListener implements ItemListener {

	private final globkurier dialog;
	private final javax.swing.JTextField city;

	SenderPointListener(globkurier dialog, javax.swing.JTextField city) {
		this.dialog = dialog;
		this.city = city;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			city.setText(((PickupPoint) e.getItem()).getCity());
		}
	}
}
