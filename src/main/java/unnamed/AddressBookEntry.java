package unnamed;

import java.io.Serializable;

/**
 * One address of the courier account's sender or recipient book, as the book search lists it;
 * Gson fills the fields by name. The courier dialog offers it in a list by its toString.
 */
public class AddressBookEntry implements Serializable {

	private String name;
	private String street;
	private String houseNumber;
	private String apartmentNumber;
	private String postCode;
	private String city;

	@Override
	public String toString() {
		return name + ", " + street + " " + houseNumber + (apartmentNumber == null || apartmentNumber.isEmpty() ? "" : "/" + apartmentNumber)
				+ ", " + postCode + " " + city;
	}
}
