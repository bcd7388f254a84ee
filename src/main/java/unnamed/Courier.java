/*
 * Reads a courier's phone number and name from JSON with getString; only the phone number is
 * exposed.
 */
package unnamed;

public class Courier {

    private String phoneNumber;
    private String name;

    public Courier(JsonObject courierJson) {
        this.phoneNumber = courierJson.getString("phoneNumber");
        this.name = courierJson.getString("name");
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

}
