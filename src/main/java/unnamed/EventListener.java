package unnamed;

/**
 * Callbacks through which a loyalty or payment service talks to the user while it works: a
 * question, a message, approval of a payment method, an input and the answer when nobody can be
 * asked.
 */
public interface EventListener
{
	Answer ask(String title, String message);

	void showMessage(String title, String message);

	boolean acceptPaymentMethod(PaymentMethodType method, String name);

	InputResult requestInput(String title, int inputType, boolean canRepeatDigits, boolean allowLiterals, boolean allowNumbers,
			boolean canCancel);

	Answer getDefaultAnswer();
}
