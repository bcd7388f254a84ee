package unnamed;

/** Lists the recipient points of the city typed for the product chosen. */
class RecipientPointSearchListener extends SenderPointSearchListener {

	RecipientPointSearchListener(globkurier dialog, javax.swing.JTextField postcode, javax.swing.JTextField city) {
		super(dialog, postcode, city);
	}

	@Override
	javax.swing.JComboBox box() {
		return dialog.recipientPointBox;
	}
}
