/*
 * Adapts loyalty-service events to the sale screen. Questions, messages, input requests and the
 * no-connection prompt are all forwarded to the ScoCommandHandler given at construction, while
 * payment methods are filtered locally. The promoRequired flag is fixed at construction and
 * decides whether the promotional payment method is offered.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.LoyaltyChoices;
import pl.com.galnolix.pcpos7.application.main.LoyaltyDialogs;
import pl.com.galnolix.pcpos7.application.main.PaymentMethods;

class LoyaltyCallbacks implements EventListener {

    ScoCommandHandler owner;
    boolean promoRequired;

    public LoyaltyCallbacks(PosSaleService parent, ScoCommandHandler owner, boolean promoRequired) {
        this.owner = owner;
        this.promoRequired = promoRequired;
    }

    @Override
    public Answer ask(String s, String s1) {
        return owner.askYesNo(s, s1);
    }

    @Override
    public void showMessage(String s, String s1) {
        owner.showMessage(s, s1);
    }

    @Override
    public boolean acceptPaymentMethod(PaymentMethodType method, String s) {
        // The promotional method is refused only when promoRequired is false; every other method
        // is accepted, and so is the promotional one when the flag is true.
        if (method == PaymentMethods.PROMOTIONAL && !promoRequired) {
            return false;
        }
        return true;
    }

    @Override
    public InputResult requestInput(String title, int whatConnection,
            boolean showNetworkSettingsButton, boolean showSerialSettingsButton,
            boolean showAdditionalTabToSetConnectionConfirmationParamsButton,
            boolean connectElderly) {
        return owner.createProgress(title, whatConnection, showNetworkSettingsButton, showSerialSettingsButton, showAdditionalTabToSetConnectionConfirmationParamsButton, connectElderly);
    }

    @Override
    public Answer getDefaultAnswer() {
        // Shown when the loyalty service cannot be reached. It asks, with retry and cancel
        // choices, whether to try connecting again, warns that finishing without the connection
        // issues no coupons, and offers a button to go back to editing the receipt; the handler's
        // answer is returned as is.
        return owner.showDialog(
                "Brak połączenia z serwisem PC-Loyalty",
                "Brak połączenia z serwisem PC-Loyalty.\nW przypadku zakończenia transakcji bez nawiązania połączenia z PC-Loyalty nie zostaną wyemitowane kupony/bony.\nCzy spróbować nawiązać połączenie? ",
                LoyaltyDialogs.QUESTION,
                LoyaltyChoices.RETRY_CANCEL,
                "Wróć do edycji paragonu");
    }
}
