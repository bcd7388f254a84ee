package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Keeps the template picked; its product and addresses fill the order once the products are fetched. */
class TemplateSelectListener implements ItemListener {

	private final globkurier dialog;
	private final javax.swing.JTextField search;

	TemplateSelectListener(globkurier dialog, javax.swing.JTextField search) {
		this.dialog = dialog;
		this.search = search;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			dialog.savedShipment = (Template) e.getItem();
			search.setText(dialog.savedShipment.toString());
		}
	}
}
