package unnamed;

import java.util.List;

/** Terminal request (a K packet): the cashier checks the customer signature (yes or no). */
public class SignatureMessage extends DisplayTextMessage {
	public SignatureMessage(List fields_) {
		super(fields_);
	}
}
