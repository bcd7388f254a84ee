/*
 * Orders allocated lines by getMaxValue ascending, so that allocation sorting fills lower-valued
 * lines first.
 */
package unnamed;

import java.util.Comparator;

class LineValueComparator implements Comparator<AllocatedLine> {

    @Override
    public int compare(AllocatedLine o1, AllocatedLine o2) {
        return compareByAmount(o1, o2);
    }

    public int compareByAmount(AllocatedLine o1, AllocatedLine o2) {
        return o1.getMaxValue().compareTo(o2.getMaxValue());
    }

}
