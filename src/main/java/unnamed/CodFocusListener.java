package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** On leaving the amount, the cash-on-delivery rates and the insured value follow it. */
class CodFocusListener extends FocusAdapter {

	private final globkurier dialog;

	CodFocusListener(globkurier dialog) {
		this.dialog = dialog;
	}

	@Override
	public void focusLost(FocusEvent e) {
		if (!e.isTemporary()) {
			dialog.onCodAmountChanged();
			dialog.updateCodRates();
			dialog.updateRateButtons();
		}
	}
}
