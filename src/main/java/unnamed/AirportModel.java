package unnamed;

/**
 * The airport field of a passenger form.
 */
class AirportModel implements FormField {

    final PassengerFormInterface form;

    AirportModel(PassengerFormInterface form) {
        this.form = form;
    }
}
