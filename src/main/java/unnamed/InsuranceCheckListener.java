package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Insurance ticked: the insured value may be typed; unticked: it is cleared. */
class InsuranceCheckListener implements ItemListener {

	private final globkurier dialog;

	InsuranceCheckListener(globkurier dialog) {
		this.dialog = dialog;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		boolean on = e.getStateChange() == ItemEvent.SELECTED;
		dialog.insuredValueField.setEnabled(on);
		if (on && dialog.insuredValueField.getText().length() > 0) {
			dialog.updateInsuranceRate(false);
		} else {
			dialog.insuredValueField.setText("");
		}
	}
}
