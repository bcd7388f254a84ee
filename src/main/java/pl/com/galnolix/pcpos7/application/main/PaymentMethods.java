package pl.com.galnolix.pcpos7.application.main;

import unnamed.PaymentMethodType;

/** The payment methods a loyalty service may ask about: db is the promotional (points) payment. */
public final class PaymentMethods {

	public static final PaymentMethodType db = new PaymentMethodType() {
		@Override
		public boolean matches(PaymentMethodType other) {
			return other != null && "db".equalsIgnoreCase(other.getValue());
		}

		@Override
		public String getValue() {
			return "db";
		}
	};

	private PaymentMethods() {
	}
}
