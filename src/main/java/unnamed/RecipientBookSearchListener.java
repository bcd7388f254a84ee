package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/** Lists in the recipient book the addresses whose name holds the phrase typed. */
class RecipientBookSearchListener extends SenderBookSearchListener {

	RecipientBookSearchListener(globkurier dialog, javax.swing.JTextField field) {
		super(dialog, field);
	}

	@Override
	ItemListResponse search(String name, InputResult input) throws Exception {
		return AppLauncher.getCourierService().searchRecipientBook(name, input);
	}

	@Override
	javax.swing.JComboBox box() {
		return dialog.recipientBookBox;
	}
}
