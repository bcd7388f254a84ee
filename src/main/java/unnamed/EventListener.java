package unnamed;

/**
 * Callbacks through which a loyalty or payment service talks to the user while it works: a
 * question, a message, approval of a payment method, an input and the answer when nobody can be
 * asked.
 * <p>
 * The implementations in this program name these callbacks differently. Each default below passes
 * the call on to the next name, so calling the first name of a group (ask, showMessage,
 * acceptPaymentMethod, requestInput, getDefaultAnswer) reaches whichever name a class implements;
 * a class implements one name of each group.
 */
public interface EventListener
{
	default Answer ask(final String title, final String message)
	{
		return confirm(title, message);
	}

	default Answer confirm(final String title, final String message)
	{
		return createDialog(title, message);
	}

	default Answer createDialog(final String title, final String message)
	{
		return showQuestion(title, message);
	}

	default Answer showQuestion(final String title, final String message)
	{
		throw unsupported();
	}

	default void showMessage(final String title, final String message)
	{
		showInfo(title, message);
	}

	default void showInfo(final String title, final String message)
	{
		throw unsupported();
	}

	default boolean acceptPaymentMethod(final PaymentMethodType method, final String name)
	{
		return confirmPayment(method, name);
	}

	default boolean confirmPayment(final PaymentMethodType method, final String name)
	{
		return isPaymentAllowed(method, name);
	}

	default boolean isPaymentAllowed(final PaymentMethodType method, final String name)
	{
		return isLoggable(method, name);
	}

	default boolean isLoggable(final PaymentMethodType method, final String name)
	{
		throw unsupported();
	}

	default InputResult requestInput(final String title, final int inputType, final boolean canRepeatDigits, final boolean allowLiterals,
			final boolean allowNumbers, final boolean canCancel)
	{
		return showInputDialog(title, inputType, canRepeatDigits, allowLiterals, allowNumbers, canCancel);
	}

	default InputResult showInputDialog(final String title, final int inputType, final boolean canRepeatDigits, final boolean allowLiterals,
			final boolean allowNumbers, final boolean canCancel)
	{
		return openConnection(title, inputType, canRepeatDigits, allowLiterals, allowNumbers, canCancel);
	}

	default InputResult openConnection(final String title, final int inputType, final boolean canRepeatDigits, final boolean allowLiterals,
			final boolean allowNumbers, final boolean canCancel)
	{
		throw unsupported();
	}

	default Answer getDefaultAnswer()
	{
		return createOfflineDialog();
	}

	default Answer createOfflineDialog()
	{
		return showNoConnectionDialog();
	}

	default Answer showNoConnectionDialog()
	{
		throw unsupported();
	}

	private UnsupportedOperationException unsupported()
	{
		return new UnsupportedOperationException(getClass().getName() + ": brak obsługi tego zdarzenia");
	}
}
