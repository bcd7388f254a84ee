package unnamed;

/**
 * Completes a finished sale document on this till, in place of a sale server: the amount due is
 * paid in the cash form of the default currency, and the document is printed, numbered and saved.
 * The loyalty programme takes part in it (LoyaltySale): the card's discount and points payment
 * before the payment, the transaction after the document is saved; the points go back when it is
 * not saved.
 */
public class LocalDocumentProcessor implements DocumentProcessor {

	@Override
	public void process(Receipt2 document) throws Exception {
		LoyaltySale loyalty = LoyaltySale.open(document);
		try {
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
						if (loyalty != null) {
							loyalty.close();
						}
						return;
					}
				}
			}
			throw new Exception("Brak gotówkowej formy płatności");
		} finally {
			if (loyalty != null && !document.isSaved()) {
				loyalty.reverse();
			}
		}
	}
}
