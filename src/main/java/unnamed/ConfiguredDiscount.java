/*
 * Keeps a discount taken from the receipt editor. The constructor turns the editor's discount
 * amount into a number and stores the editor's discount type, and the getters return both
 * unchanged.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class ConfiguredDiscount implements DiscountValue2 {

   INumber amount;
   DiscountType discountType;
   final ReceiptEditor editor;

   ConfiguredDiscount(ReceiptEditor receiptEditor) {
      this.editor = receiptEditor;
      // The amount is read once here, so if the editor's discountAmount or discountType fields are
      // reassigned later, this object does not see it.
      this.amount = TNumbersFactory.createNumber(editor.discountAmount);
      this.discountType = editor.discountType;
   }

   @Override
   public INumber getValue() {
      return this.amount;
   }

   @Override
   public DiscountType getType() {
      return this.discountType;
   }
}
