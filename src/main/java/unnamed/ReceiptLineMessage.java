package unnamed;

import java.util.List;

/** Terminal request (a K packet): a receipt line to print. */
public class ReceiptLineMessage extends DisplayTextMessage {
	public ReceiptLineMessage(List fields_) {
		super(fields_);
	}
}
