/*
 * Orders priced items by descending price and, among equal prices, by descending index, the exact
 * reverse of the ascending order; equal prices at indexes 1 and 2 put index 2 first.
 */
package unnamed;

import java.util.Comparator;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class PriceDescComparator implements Comparator {

    public int compareByPriceDesc(PricedItem first, PricedItem second) {
      if (second.price.compareTo(first.price) != 0) {
        return second.price.compareTo(first.price);
      } else {
        return TNumbersFactory.createNumber(second.index).compareTo(TNumbersFactory.createNumber(first.index));
      }
    }

    @Override
    public int compare(Object o1, Object o2) {
      return compareByPriceDesc((PricedItem)o1, (PricedItem)o2);
    }
  }
