package unnamed;

/**
 * One address of the courier account's sender or recipient book, as the book search lists it;
 * Gson fills the fields by name. The courier dialog offers it in a list by its toString.
 */
public class AddressBookEntry extends AddressBookRecord {

	@Override
	public String toString() {
		return name + ", " + street + " " + houseNumber + (apartmentNumber == null || apartmentNumber.isEmpty() ? "" : "/" + apartmentNumber)
				+ ", " + postCode + " " + city;
	}
}
