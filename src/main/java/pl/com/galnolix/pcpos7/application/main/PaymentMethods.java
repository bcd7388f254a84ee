package pl.com.galnolix.pcpos7.application.main;

import unnamed.CaseInsensitiveText;
import unnamed.PaymentMethodType;

/** The payment methods a loyalty service may ask about: db is the promotional (points) payment. */
public final class PaymentMethods {

	public static final PaymentMethodType PROMOTIONAL = new CaseInsensitiveText("db");

	private PaymentMethods() {
	}
}
