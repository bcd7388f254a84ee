/*
 * Adapts payment-process events to the dialog layer. Questions, messages and input prompts pass
 * straight to the UserInterface given at construction. Acceptance of a payment method is decided
 * locally from the skipAllowed flag. The lost-connection prompt is built here with fixed texts and
 * options.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.DialogButtons;
import pl.com.galnolix.pcpos7.application.main.DialogIcons;
import pl.com.galnolix.pcpos7.application.main.PaymentMethodTypes;

class PaymentCallbacks implements EventListener {
   UserInterface dialogs;
   boolean skipAllowed;
   final PaymentController owner;
	
	public PaymentCallbacks(PaymentController owner, UserInterface dialogs,boolean skipAllowed) {
      this.owner = owner;
		this.dialogs=dialogs;
      this.skipAllowed = skipAllowed;
	}
	
	@Override
	public Answer ask(String headline, String message) {
		return this.dialogs.askQuestion(headline, message);
	}

	@Override
	public void showMessage(String headline, String message) {
		this.dialogs.showMessage(headline, message);
	}

	@Override
	public boolean acceptPaymentMethod(PaymentMethodType paymentType, String msg) {
      // Only SKIP can be refused, and only while skipAllowed is false; every other type is
      // accepted and msg is not consulted. PaymentController.createCallbacks fills skipAllowed
      // from its cashAllowed argument.
      if (paymentType == PaymentMethodTypes.SKIP && !skipAllowed) {
			return false;
		}
      return true;
	}

	@Override
	public InputResult requestInput(String prompt, int maxLength, boolean numeric, boolean masked, boolean required,
			boolean allowScanner) {
		return this.dialogs.readInput(prompt,maxLength, numeric, masked, required, allowScanner);
	}

	@Override
	public Answer getDefaultAnswer() {
		// Shows a yes/no warning that the loyalty service is unreachable and coupons won't be
		// issued, plus a return-to-receipt option; the user's choice becomes the default answer.
		return this.dialogs.askWithOptions("Brak połączenia z serwisem PC-Loyalty",
					"Brak połączenia z serwisem PC-Loyalty.\n"
							+ "W przypadku zakończenia transakcji bez nawiązania połączenia z PC-Loyalty nie zostaną wyemitowane kupony/bony.\n"
							+ "Czy spróbować nawiązać połączenie? ",
					DialogIcons.WARNING, DialogButtons.YES_NO, "Wróć do edycji paragonu");
	}
}
