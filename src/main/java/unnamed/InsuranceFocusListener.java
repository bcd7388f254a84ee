package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** On leaving the insured value, its rate and price follow it. */
class InsuranceFocusListener extends FocusAdapter {

	private final globkurier dialog;

	InsuranceFocusListener(globkurier dialog) {
		this.dialog = dialog;
	}

	@Override
	public void focusLost(FocusEvent e) {
		dialog.updateInsuranceRate(false);
	}
}
