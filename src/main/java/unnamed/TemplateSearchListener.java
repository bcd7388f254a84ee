package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/** Lists the saved templates whose name holds the phrase typed. */
class TemplateSearchListener implements ActionListener {

	private final globkurier dialog;
	private final javax.swing.JTextField field;

	TemplateSearchListener(globkurier dialog, javax.swing.JTextField field) {
		this.dialog = dialog;
		this.field = field;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			InputResult input = AppContext.getMainFrame().startProgress("Globkurier", 100, true, false, false, true);
			ProductTemplateList templates = AppLauncher.getCourierService().fetchTemplates(field.getText(), input);
			dialog.templateBox.setModel(new javax.swing.DefaultComboBoxModel(templates.getItems().toArray()));
			dialog.templateBox.setSelectedIndex(-1);
		} catch (Exception ex) {
			dialog.errorReporter.showError("Szablony przesyłek", ex.getMessage());
		}
	}
}
