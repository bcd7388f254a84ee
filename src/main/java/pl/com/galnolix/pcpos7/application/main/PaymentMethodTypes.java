package pl.com.galnolix.pcpos7.application.main;

import unnamed.PaymentMethodType;

/** The payment method a loyalty service offers to leave out: SKIP, paying without the service. */
public final class PaymentMethodTypes {

	public static final PaymentMethodType SKIP = new PaymentMethodType() {
		@Override
		public boolean matches(PaymentMethodType other) {
			return other != null && "skip".equalsIgnoreCase(other.getValue());
		}

		@Override
		public String getValue() {
			return "skip";
		}
	};

	private PaymentMethodTypes() {
	}
}
