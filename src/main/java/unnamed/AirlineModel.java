package unnamed;

/**
 * The airline field of a passenger form.
 */
class AirlineModel implements FormField {

    final PassengerFormInterface form;

    AirlineModel(PassengerFormInterface form) {
        this.form = form;
    }
}
