package unnamed;

import java.util.List;

/** Terminal request (a K packet): a cheque or voucher text to print. */
public class ChequeMessage extends DisplayTextMessage {
	public ChequeMessage(List fields_) {
		super(fields_);
	}
}
