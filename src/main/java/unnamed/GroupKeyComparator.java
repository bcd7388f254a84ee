/*
 * Orders line groups by their keys' own compareTo order; any other object fails the cast.
 */
package unnamed;

import java.util.Comparator;

class GroupKeyComparator implements Comparator {

    public int compareByKey(LineGroup g0, LineGroup g1) {
        return g0.getKey().compareTo(g1.getKey());
    }

    @Override
    public int compare(Object o0, Object o1) {
        return compareByKey((LineGroup)o0, (LineGroup)o1);
    }
}
