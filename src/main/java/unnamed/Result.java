package unnamed;

import java.util.ArrayList;

/**
 * A company found by a registry lookup (NIP search): its identifiers, address, contact and
 * registration data. Texts that the registry did not give are empty.
 * The contractor view (getCompanyName, getTin, getZip, ...) names the same data as a customer
 * record does; a company has no first or last name and the registries give no phone.
 */
public interface Result {

	String getName();

	String getNip();

	String getRegon();

	String getKrs();

	String getStreet();

	String getBuildingNumber();

	String getApartmentNumber();

	String getPostalCode();

	String getCity();

	String getProvince();

	String getCounty();

	String getCommune();

	String getSettlement();

	String getDistrict();

	String getRegion();

	String getAddressLine();

	String getAddressLine2();

	String getCountryCode();

	String getEmail();

	String getWebsite();

	String getFax();

	String getBankAccount();

	String getVatStatus();

	String getRegistrationNote();

	String getLegalForm();

	String getActivityCode();

	String getOwnerType();

	/** False for a company whose activity ended or is suspended. */
	boolean isActive();

	ArrayList getRepresentatives();

	String getPkd();

	ArrayList getBranches();

	DateTime getRegistrationStart();

	DateTime getRegistrationEnd();

	DateTime getLastUpdate();

	DateTime getSuspensionDate();

	/** Fills what this record lacks from other. */
	void mergeFrom(Result other);

	default String getFirstName() {
		return "";
	}

	default String getLastName() {
		return "";
	}

	default String getPhone() {
		return "";
	}
}
