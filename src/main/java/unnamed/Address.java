package unnamed;

/**
 * Sender or receiver address of a courier shipment, sent as a JSON object.
 */
public class Address {

	private final String name;
	private final String city;
	private final String street;
	private final String houseNumber;
	private final String apartmentNumber;
	private final String postCode;
	private final int countryId;
	private final int stateId;
	private final String pointId;
	private final String phone;
	private final String email;
	private final String contactPerson;
	private final String vatNumber;

	/** In the order the courier dialog passes them: the region (-1 none) and the point code (null none). */
	public Address(String name, String city, String street, String houseNumber, String apartmentNumber, String postCode,
			int countryId, int stateId, String pointId, String phone, String email, String contactPerson, String vatNumber) {
		this.name = name;
		this.city = city;
		this.street = street;
		this.houseNumber = houseNumber;
		this.apartmentNumber = apartmentNumber;
		this.postCode = postCode;
		this.countryId = countryId;
		this.stateId = stateId;
		this.pointId = pointId;
		this.phone = phone;
		this.email = email;
		this.contactPerson = contactPerson;
		this.vatNumber = vatNumber;
	}

	/** Optional parts (apartment, region, point, contact person, VAT number) are left out when null or empty. */
	public JsonObject toJson() {
		JsonObject json = new JsonObject();
		json.put("name", name);
		json.put("street", street);
		json.put("houseNumber", houseNumber);
		if (apartmentNumber != null && apartmentNumber.length() > 0)
			json.put("apartmentNumber", apartmentNumber);
		json.put("postCode", postCode);
		json.put("city", city);
		json.put("countryId", countryId);
		if (stateId > 0)
			json.put("stateId", stateId);
		if (pointId != null && pointId.length() > 0)
			json.put("pointId", pointId);
		json.put("email", email);
		json.put("phone", phone);
		if (contactPerson != null && contactPerson.length() > 0)
			json.put("contactPerson", contactPerson);
		if (vatNumber != null && vatNumber.length() > 0)
			json.put("vatNumber", vatNumber);
		return json;
	}
}
