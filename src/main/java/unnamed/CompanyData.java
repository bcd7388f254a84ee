package unnamed;

/** A company's contact data as a register gives it. */
public interface CompanyData {

    String getNip();

    String getRegon();

    String getFirstName();

    String getLastName();

    String getName();

    String getEmail();

    String getWww();

    String getPhone();

    String getCity();

    String getPostalCode();

    String getPostal();

    String getStreet();

    String getBuildingNo();

    String getApartmentNo();

    boolean isActive();
}
