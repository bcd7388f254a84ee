package unnamed;

import java.util.List;

/** Terminal request (a K packet): card read, text for the cashier. */
public class CardReadMessage extends DisplayTextMessage {
	public CardReadMessage(List fields_) {
		super(fields_);
	}
}
