package unnamed;

/** Shows the city of the recipient point picked. */
class RecipientPointListener extends SenderPointListener {

	RecipientPointListener(globkurier dialog, javax.swing.JTextField city) {
		super(dialog, city);
	}
}
