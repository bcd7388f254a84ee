package unnamed;

import java.util.List;

/** Terminal request (a K packet): print the receipt lines sent so far. */
public class PrintLineMessage extends DisplayTextMessage {
	public PrintLineMessage(List fields_) {
		super(fields_);
	}
}
