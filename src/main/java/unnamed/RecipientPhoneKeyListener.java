package unnamed;

/** The recipient's phone takes digits, spaces, dashes and a plus. */
class RecipientPhoneKeyListener extends SenderPhoneKeyListener {

	RecipientPhoneKeyListener(globkurier dialog) {
		super(dialog);
	}
}
