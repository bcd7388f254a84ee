/*
 * Implements the event and sale context callbacks with fixed replies: every question and the
 * default answer are NO, messages are dropped, every payment method is accepted, and each input
 * request gets the same result whatever its arguments.
 */
package unnamed;

/**
 * Event listener that declines all prompts.
 */
class NullSaleHandler implements EventListener, SaleContext2 {

    @Override
    public Answer ask(String type,
                      String action) {
        return Answer.NO;
    }

    @Override
    public void showMessage(String variable,
                            String action) {
        // Do nothing
    }

    @Override
    public boolean acceptPaymentMethod(PaymentMethodType paymentMethod,
                                  String           amount) {
        return true;
    }

    @Override
    public InputResult requestInput(String  type,
                                    int     predefinedValue,
                                    boolean condition,
                                    boolean limitReached,
                                    boolean timeExpired,
                                    boolean suspended) {
        // The result is a new InputResult built from an InputValue holding null, with 0L, true and
        // 0.
        return new InputResult(new InputValue(null),
                0L,
                true,
                0);
    }

    @Override
    public Answer getDefaultAnswer() {
        return Answer.NO;
    }

}
