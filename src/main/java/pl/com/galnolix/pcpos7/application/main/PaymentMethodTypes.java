package pl.com.galnolix.pcpos7.application.main;

import unnamed.CaseInsensitiveText;
import unnamed.PaymentMethodType;

/** The payment method a loyalty service offers to leave out: SKIP, paying without the service. */
public final class PaymentMethodTypes {

	public static final PaymentMethodType SKIP = new CaseInsensitiveText("skip");

	private PaymentMethodTypes() {
	}
}
