package unnamed;

import java.util.Comparator;

/**
 * Orders airports by code, as the passenger form sorts and searches them; a missing code comes first.
 */
class AirportComparator implements Comparator<Object> {

    final PassengerFormInterface form;

    AirportComparator(PassengerFormInterface form) {
        this.form = form;
    }

    @Override
    public int compare(Object a, Object b) {
        String x = ((Airport) a).code;
        String y = ((Airport) b).code;
        if (x == null || y == null) {
            return x == null ? (y == null ? 0 : -1) : 1;
        }
        return x.compareTo(y);
    }
}
