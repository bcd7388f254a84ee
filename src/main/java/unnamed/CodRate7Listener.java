package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Picks the cash-on-delivery rate paid out in 7 days. */
class CodRate7Listener implements ItemListener {

	private final globkurier dialog;

	CodRate7Listener(globkurier dialog) {
		this.dialog = dialog;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED && dialog.codRatesByDays.get(7) != null) {
			dialog.codRate = (Rate) dialog.codRatesByDays.get(7);
		}
	}
}
