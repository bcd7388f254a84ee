package unnamed;

/**
 * The passenger type field of a passenger form.
 */
class PassengerTypeModel implements FormField {

    final PassengerFormInterface form;

    PassengerTypeModel(PassengerFormInterface form) {
        this.form = form;
    }
}
