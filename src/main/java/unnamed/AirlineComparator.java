package unnamed;

import java.util.Comparator;

/**
 * Orders airlines by code, as the passenger form sorts and searches them; a missing code comes first.
 */
class AirlineComparator implements Comparator<Object> {

    final PassengerFormInterface form;

    AirlineComparator(PassengerFormInterface form) {
        this.form = form;
    }

    @Override
    public int compare(Object a, Object b) {
        String x = ((Airline) a).code;
        String y = ((Airline) b).code;
        if (x == null || y == null) {
            return x == null ? (y == null ? 0 : -1) : 1;
        }
        return x.compareTo(y);
    }
}
