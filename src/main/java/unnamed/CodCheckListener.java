package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Cash on delivery ticked: the amount and the payout account may be typed; unticked: the amount and its rate are dropped. */
class CodCheckListener implements ItemListener {

	private final globkurier dialog;

	CodCheckListener(globkurier dialog) {
		this.dialog = dialog;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		boolean on = e.getStateChange() == ItemEvent.SELECTED;
		dialog.codAmountField.setEnabled(on);
		dialog.bankAccountField.setEnabled(on && !dialog.storeMode);
		dialog.accountHolderField.setEnabled(on);
		dialog.bankAddressField.setEnabled(on);
		dialog.bankAddressCdField.setEnabled(on);
		if (!on) {
			dialog.codAmountField.setText("");
			dialog.codRate = null;
			dialog.codRatesByDays.clear();
			dialog.updateRateButtons();
		}
	}
}
