package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Picks the cash-on-delivery rate paid out in 21 days. */
class CodRate21Listener implements ItemListener {

	private final globkurier dialog;

	CodRate21Listener(globkurier dialog) {
		this.dialog = dialog;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED && dialog.codRatesByDays.get(21) != null) {
			dialog.codRate = (Rate) dialog.codRatesByDays.get(21);
		}
	}
}
