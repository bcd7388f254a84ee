package unnamed;

import java.util.List;

/** Terminal request (a K packet): the receipt footer. */
public class ReceiptFooterMessage extends DisplayTextMessage {
	public ReceiptFooterMessage(List fields_) {
		super(fields_);
	}
}
