package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** On leaving the insured value, it is checked and its rate and price follow it. */
class InsuranceFocusListener extends FocusAdapter {

	private final globkurier dialog;

	InsuranceFocusListener(globkurier dialog) {
		this.dialog = dialog;
	}

	@Override
	public void focusLost(FocusEvent e) {
		if (!e.isTemporary()) {
			dialog.updateInsuranceRate(true);
		}
	}
}
