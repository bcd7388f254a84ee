/*
 * Orders priced items by ascending price and breaks ties by ascending index, so the order is
 * deterministic; equal prices at indexes 2 and 1 put index 1 first.
 */
package unnamed;

import java.util.Comparator;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class PriceAscComparator implements Comparator {

    public int compareByPrice(PricedItem first, PricedItem second) {
      if (first.price.compareTo(second.price) != 0) {
        return first.price.compareTo(second.price);
      } else {
        return TNumbersFactory.createNumber(first.index).compareTo(TNumbersFactory.createNumber(second.index));
      }
    }

    @Override
    public int compare(Object o1, Object o2) {
      return compareByPrice((PricedItem)o1, (PricedItem)o2);
    }
  }
