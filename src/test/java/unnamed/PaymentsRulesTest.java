package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class PaymentsRulesTest {

	private static INumber n(String s) {
		return TNumbersFactory.createNumber(s);
	}

	private static Currency2 currency(String code, String rate, boolean isDefault) {
		PaymentFormDefinition cash = new PaymentFormDefinition(new DocumentHeader(1), "1", "Gotówka", PaymentType2.CASH, "", true, false);
		PaymentFormDefinition card = new PaymentFormDefinition(new DocumentHeader(2), "2", "Karta", PaymentType2.CARD, "UposDemo", false, false);
		return new Currency2(new PaymentDefinition(new DocumentHeader(1), code, code, n(rate), isDefault),
				new PaymentFormDefinition[] { cash, card });
	}

	/** Cash 20.00 on 12.50 due leaves -7.50; giving the change settles it and the cash payment keeps 12.50. */
	@Test
	void remainingAndChange() {
		Currency2 pln = currency("PLN", "1", true);
		CurrencyList list = new CurrencyList(List.of(pln));
		list.setTotal(n("12.50"));
		assertEquals(0, list.getRemaining().compareTo(n("12.50")));

		PaymentForm cash = pln.getPaymentForm(0);
		cash.setAmount(cash.getAmount().add(n("20.00")));
		assertEquals(0, list.getRemaining().compareTo(n("-7.50")));
		assertEquals(0, list.getToPay().compareTo(TNumbersFactory.ZERO));

		pln.addChange(list.getRemaining().negate());
		cash.commit();
		pln.commit();
		list.recalculate();
		assertEquals(0, list.getRemaining().compareTo(TNumbersFactory.ZERO));
		PaymentEntry[] payments = pln.getPayments();
		assertEquals(1, payments.length);
		assertEquals(0, payments[0].getValue().compareTo(n("12.50")));
		assertEquals(PaymentType2.CASH, payments[0].getType());
	}

	/** Amounts are kept in the base currency and shown in the payment's currency by its rate. */
	@Test
	void foreignCurrency() {
		Currency2 pln = currency("PLN", "1", true);
		Currency2 eur = currency("EUR", "4.00", false);
		CurrencyList list = new CurrencyList(List.of(pln, eur));
		list.setTotal(n("100.00"));
		eur.getPaymentForm(0).setAmount(n("40.00"));
		pln.getPaymentForm(1).setAmount(n("60.00"));
		assertEquals(0, eur.getTotalInCurrency().compareTo(n("10.00")));
		assertEquals(0, list.getRemaining().compareTo(TNumbersFactory.ZERO));
		assertEquals(0, list.getPaid().compareTo(n("100.00")));
	}
}
