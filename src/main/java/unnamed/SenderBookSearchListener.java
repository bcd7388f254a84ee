package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/** Lists in the sender's (or recipient's) book the addresses whose name holds the phrase typed. */
class SenderBookSearchListener implements ActionListener {

	final globkurier dialog;
	private final javax.swing.JTextField field;

	SenderBookSearchListener(globkurier dialog, javax.swing.JTextField field) {
		this.dialog = dialog;
		this.field = field;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			InputResult input = AppContext.getMainFrame().startProgress("Globkurier", 100, true, false, false, true);
			ItemListResponse book = search(field.getText(), input);
			box().setModel(new javax.swing.DefaultComboBoxModel(book.getItems().toArray()));
			box().setSelectedIndex(-1);
		} catch (Exception ex) {
			dialog.errorReporter.showError("Książka adresowa", ex.getMessage());
		}
	}

	ItemListResponse search(String name, InputResult input) throws Exception {
		return AppLauncher.getCourierService().searchSenderBook(name, input);
	}

	javax.swing.JComboBox box() {
		return dialog.senderBookBox;
	}
}
