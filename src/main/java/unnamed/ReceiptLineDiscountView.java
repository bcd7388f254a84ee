/*
 * Shows a ReceiptLine2's value as a discount that is always active, reading the line's value field
 * on each call.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

class ReceiptLineDiscountView implements DiscountView {

   final ReceiptLine2 line;

   ReceiptLineDiscountView(ReceiptLine2 line) {
      this.line = line;
   }

   @Override
   public boolean isActive() {
      return true;
   }

   @Override
   public INumber getValue() {
      return line.value;
   }
}
