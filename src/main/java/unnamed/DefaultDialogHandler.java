/*
 * Answers every dialog request without a user. Questions get NO, messages are dropped, and any
 * payment method is accepted. Input requests get a fixed, already completed result.
 */
package unnamed;

class DefaultDialogHandler implements EventListener {
   final SalesPaymentHelper owner;

   DefaultDialogHandler(SalesPaymentHelper owner) {
      this.owner = owner;
   }

   @Override
   public Answer ask(String title, String fileName) {
      return Answer.NO;
   }

   @Override
   public void showMessage(String title, String fileName) {
   }

   @Override
   public boolean acceptPaymentMethod(PaymentMethodType paymentType, String paymentName) {
      return true;
   }

   @Override
   public InputResult requestInput(String title, int inputType, boolean canRepeatDigits, boolean allowLiterals, boolean allowNumbers, boolean canCancel) {
      // Builds the same result for every prompt: a ScoLogger with a null logger and zero values.
      // No input is ever read.
      return new InputResult(new ScoLogger(null), 0L, true, 0);
   }

   @Override
   public Answer getDefaultAnswer() {
      return Answer.NO;
   }
}
