package unnamed;

import java.util.List;

/** Terminal request (a K packet): a new receipt starts. */
public class ReceiptStartMessage extends DisplayTextMessage {
	public ReceiptStartMessage(List fields_) {
		super(fields_);
	}
}
