package unnamed;

import java.util.function.Consumer;

import pl.com.galnolix.utilities.numbers.INumber;

/** Takes the amount entered as paid at the till. */
public class CashPaidListener implements Consumer<INumber> {

	private final VatInvoiceWindow window;

	public CashPaidListener(VatInvoiceWindow window) {
		this.window = window;
	}

	@Override
	public void accept(INumber amount) {
		window.cashPaidField.setText(amount.toStringFormatted("0.00"));
	}
}
