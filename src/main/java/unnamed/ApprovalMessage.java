package unnamed;

import java.util.List;

/** Terminal request (a K packet): the cashier approves the transaction (yes or no). */
public class ApprovalMessage extends DisplayTextMessage {
	public ApprovalMessage(List fields_) {
		super(fields_);
	}
}
