package unnamed;

import java.util.function.Consumer;

import pl.com.galnolix.utilities.numbers.INumber;

/** Takes the number of days entered as the invoice's payment term. */
public class PaymentDaysListener implements Consumer<INumber> {

	private final VatInvoiceWindow window;

	public PaymentDaysListener(VatInvoiceWindow window) {
		this.window = window;
	}

	@Override
	public void accept(INumber days) {
		window.termField.setText(String.valueOf(days.intValue()));
	}
}
