/*
 * Holds the notification addon of a shipment request, created by ShipmentRequest.setNotification
 * with a contact's name, address, phone, email and type, and writes it as one entry of the
 * request's addons array.
 */
package unnamed;

public class NotificationAddon {

    private int id;
    private String name;
    private String surname;
    private String houseNumber;
    private String apartmentNumber;
    private String street;
    private String city;
    private String postCode;
    private int countryId;
    private String phone;
    private String email;
    private String type;

    final ShipmentRequest request;

    public NotificationAddon(ShipmentRequest request, int id, String name, String surname, String houseNumber, String apartmentNumber, String street, String city, String postCode, int countryId, String phone, String email, String type) {
        super();

        this.request= request;

        this.id= id;
        this.name= name;
        this.surname= surname;
        this.houseNumber= houseNumber;
        this.apartmentNumber= apartmentNumber;
        this.street= street;
        this.city= city;
        this.postCode= postCode;
        this.countryId= countryId;
        this.phone= phone;
        this.email= email;
        this.type= type;

    }

    public JsonObject toJson() {

        JsonObject json= new JsonObject();

        json.put("id", this.id);
        json.put("name", this.name);
        json.put("surname", this.surname);
        json.put("houseNumber", this.houseNumber);
        // apartmentNumber and postCode are left out when null or empty, so an empty string never
        // reaches the JSON for them; the other text fields are put without such a check.
        if (this.apartmentNumber != null && this.apartmentNumber.length() > 0)
            json.put("apartmentNumber", this.apartmentNumber);
        json.put("street", this.street);
        json.put("city", this.city);
        if (this.postCode != null && this.postCode.length() > 0)
            json.put("postCode", this.postCode);
        // countryId is an int, so it is written on every call, 0 included.
        json.put("countryId", this.countryId);
        json.put("phone", this.phone);
        json.put("email", this.email);
        json.put("type", this.type);

        return json;
    }

}
