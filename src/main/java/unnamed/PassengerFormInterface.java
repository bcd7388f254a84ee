package unnamed;

/**
 * The passenger form of an airport sale: the passenger's names, the airline and the airport chosen
 * by code, the models of the form's fields, and whether the sale is at the standard VAT rate.
 */
public interface PassengerFormInterface {

    String getLastName();

    void setLastName(String lastName);

    String getFirstName();

    void setFirstName(String firstName);

    /** Chooses the airline with the code; false when there is none. */
    boolean selectAirline(String code);

    FormField getAirlineModel();

    FormField getAirportModel();

    FormField getPassengerTypeModel();

    /** Chooses the airport with the code; false when there is none. */
    boolean selectAirport(String code);

    /** Both names, the airline and the airport are given. */
    boolean isComplete();

    boolean isStandardVat();
}
