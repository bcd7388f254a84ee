package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The template's name may be typed only while "save as template" is ticked. */
class SaveTemplateListener implements ChangeListener {

	private final globkurier dialog;

	SaveTemplateListener(globkurier dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		dialog.templateNameField.setEnabled(dialog.saveTemplateBox.isSelected());
	}
}
