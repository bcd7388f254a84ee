package unnamed;

/**
 * An airport offered by a passenger form: its code, its name and whether a sale for a flight from
 * it is at the standard VAT rate.
 */
class Airport {

    String code;
    String name;
    boolean standardVat;
    final PassengerFormInterface form;

    Airport(PassengerFormInterface form) {
        this.form = form;
    }
}
