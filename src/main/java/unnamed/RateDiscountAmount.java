/*
 * Wraps a given amount as a rate discount. The type is always RATE and the value is the amount
 * passed in, unchanged.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

class RateDiscountAmount implements DiscountValue2 {

   final INumber amount;
   final ReceiptEditor editor;

   RateDiscountAmount(ReceiptEditor receiptEditor, INumber amount) {
      this.editor = receiptEditor;
      this.amount = amount;
   }

   @Override
   public DiscountType getType() {
      return DiscountType.RATE;
   }

   @Override
   public INumber getValue() {
      return amount;
   }
}
