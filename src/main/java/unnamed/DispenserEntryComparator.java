/*
 * Orders DispenserEntry objects by value from highest to lowest. An exempt entry is treated as if
 * its value were -1, so it lands after every non-negative rate.
 */
package unnamed;

import java.util.Comparator;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class DispenserEntryComparator implements Comparator {
   private final INumber minusOne;
   final SalesPaymentHelper owner;

   DispenserEntryComparator(SalesPaymentHelper owner) {
      this.owner = owner;
      this.minusOne = TNumbersFactory.createNumber("-1");
   }

   public int compareEntries(DispenserEntry point1, DispenserEntry point2) {
      INumber ordinate1 = point1.exempt ? this.minusOne : point1.value;
      INumber ordinate2 = point2.exempt ? this.minusOne : point2.value;
      // The arguments are compared in reverse for descending order. For example, values 23, 8 and
      // an exempt entry sort as 23, 8, exempt.
      return ordinate2.compareTo(ordinate1);
   }

   @Override
   public int compare(Object o1, Object o2) {
      return this.compareEntries((DispenserEntry)o1, (DispenserEntry)o2);
   }
}
