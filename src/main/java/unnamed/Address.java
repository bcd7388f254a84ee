package unnamed;

/**
 * Sender or receiver address of a courier shipment, sent as a JSON object.
 */
public class Address {

	private final String name;
	private final String surname;
	private final String houseNumber;
	private final String apartmentNumber;
	private final String street;
	private final String city;
	private final int countryId;
	// the product for a sender, the payment type for a receiver (see ParcelOrder)
	private final int type;
	private final String postCode;
	private final String email;
	private final String phone;
	private final String company;
	private final String vatNumber;

	public Address(String name, String surname, String houseNumber, String apartmentNumber, String street, String city,
			int countryId, int type, String postCode, String email, String phone, String company, String vatNumber) {
		this.name = name;
		this.surname = surname;
		this.houseNumber = houseNumber;
		this.apartmentNumber = apartmentNumber;
		this.street = street;
		this.city = city;
		this.countryId = countryId;
		this.type = type;
		this.postCode = postCode;
		this.email = email;
		this.phone = phone;
		this.company = company;
		this.vatNumber = vatNumber;
	}

	/** Optional parts (apartment, company, VAT number) are left out when null or empty. */
	public JsonObject toJson() {
		JsonObject json = new JsonObject();
		json.put("name", name);
		json.put("surname", surname);
		json.put("street", street);
		json.put("houseNumber", houseNumber);
		if (apartmentNumber != null && apartmentNumber.length() > 0)
			json.put("apartmentNumber", apartmentNumber);
		json.put("postCode", postCode);
		json.put("city", city);
		json.put("countryId", countryId);
		json.put("type", type);
		json.put("email", email);
		json.put("phone", phone);
		if (company != null && company.length() > 0)
			json.put("company", company);
		if (vatNumber != null && vatNumber.length() > 0)
			json.put("vatNumber", vatNumber);
		return json;
	}
}
