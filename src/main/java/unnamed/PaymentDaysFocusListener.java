package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** Moves the due date when the payment term field is left. */
public class PaymentDaysFocusListener extends FocusAdapter {

	private final VatInvoiceWindow window;

	public PaymentDaysFocusListener(VatInvoiceWindow window) {
		this.window = window;
	}

	@Override
	public void focusLost(FocusEvent e) {
		window.updateTermDays();
	}
}
