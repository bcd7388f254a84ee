package unnamed;

/**
 * An airline offered by a passenger form: its code and name.
 */
class Airline {

    String code;
    String name;
    final PassengerFormInterface form;

    Airline(PassengerFormInterface form) {
        this.form = form;
    }
}
