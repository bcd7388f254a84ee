/*
 * Holds one tax rate loaded by SalesPaymentHelper: its value and whether it is exempt.
 * DispenserEntryComparator and the letter lookups read these two values.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

class DispenserEntry {
   private DocumentHeader device;
   private String name;
   /**
    * DispenserEntryComparator reads this field and exempt directly rather than through the
    * getters.
    */
   INumber value;
   boolean exempt;
   final SalesPaymentHelper owner;

   public DispenserEntry(SalesPaymentHelper owner, DocumentHeader device, String name, INumber value, boolean exempt) {
      this.owner = owner;
      this.device = device;
      this.name = name;
      this.value = value;
      this.exempt = exempt;
   }

   public INumber getValue() {
      return this.value;
   }

   public boolean isExempt() {
      return this.exempt;
   }
}
