/*
 * Orders line items by ascending rank through rank's own compareTo; equal ranks compare as zero.
 */
package unnamed;

import java.util.Comparator;

class RankComparator implements Comparator {

    public int compareRank(LineItem first, LineItem second) {
      return first.rank.compareTo(second.rank);
    }

    @Override
    public int compare(Object o1, Object o2) {
      return compareRank((LineItem)o1, (LineItem)o2);
    }
  }
