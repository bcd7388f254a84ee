/*
 * Orders priced items by ascending amount, using the amount's own compareTo after casting both
 * arguments to PricedItem.
 */
package unnamed;

import java.util.Comparator;

class AmountComparator implements Comparator {

    public int compareAmount(PricedItem first, PricedItem second) {
      return first.amount.compareTo(second.amount);
    }

    @Override
    public int compare(Object o1, Object o2) {
      return compareAmount((PricedItem)o1, (PricedItem)o2);
    }
  }
