package unnamed;

import java.io.Serializable;

/**
 * An address of the courier account's sender or recipient book, in the field names of the
 * service's addresses; Gson fills it by name, toJson sends it back.
 */
public class AddressBookRecord implements Serializable {

	String name;
	String street;
	String houseNumber;
	String apartmentNumber;
	String postCode;
	String city;
	private int countryId;
	private int stateId;
	private String pointCode;
	private String phone;
	private String email;
	private String contactPerson;
	private String vatNumber;

	public void setFields(String name, String city, String street, String houseNumber, String apartmentNumber, String postCode, int countryId,
			int stateId, String pointCode, String phone, String email, String contactPerson, String vatNumber) {
		this.name = name;
		this.city = city;
		this.street = street;
		this.houseNumber = houseNumber;
		this.apartmentNumber = apartmentNumber;
		this.postCode = postCode;
		this.countryId = countryId;
		this.stateId = stateId;
		this.pointCode = pointCode;
		this.phone = phone;
		this.email = email;
		this.contactPerson = contactPerson;
		this.vatNumber = vatNumber;
	}

	public JsonObject toJson() {
		return new JsonObject(new com.google.gson.Gson().toJson(this));
	}

	public String getName() {
		return name;
	}

	public String getCity() {
		return city;
	}

	public String getStreet() {
		return street;
	}

	public String getHouseNo() {
		return houseNumber;
	}

	public String getFlatNo() {
		return apartmentNumber;
	}

	public String getPostcode() {
		return postCode;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public String getContact() {
		return contactPerson;
	}

	public String getNip() {
		return vatNumber;
	}
}
