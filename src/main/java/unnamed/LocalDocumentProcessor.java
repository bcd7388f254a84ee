package unnamed;

/**
 * Completes a finished sale document on this till, in place of a sale server: the amount due is
 * paid in the cash form of the default currency, and the document is printed, numbered and saved.
 */
public class LocalDocumentProcessor implements DocumentProcessor {

	@Override
	public void process(Receipt2 document) throws Exception {
		CurrencyList currencies = document.getCurrencies();
		for (int i = 0; i < currencies.size(); i++) {
			Currency2 currency = currencies.get(i);
			for (int f = 0; currency.isDefault() && f < currency.getPaymentFormCount(); f++) {
				PaymentForm form = currency.getPaymentForm(f);
				if (form.getType() == PaymentType2.CASH) {
					form.setAmount(form.getAmount().add(currencies.getToPay()));
					form.commit();
					currency.commit();
					currencies.recalculate();
					document.close();
					return;
				}
			}
		}
		throw new Exception("Brak gotówkowej formy płatności");
	}
}
