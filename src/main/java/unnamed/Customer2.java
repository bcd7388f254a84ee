/*
 * Reads a customer from JSON: the nested localization object becomes a Localization, and email,
 * phone number and name are read with getString; the localization is kept but has no getter.
 */
package unnamed;

public class Customer2 {

    private Localization localization;
    private String email;
    private String phoneNumber;
    private String name;

    public Customer2(JsonObject customerJson) {
        this.localization = new Localization(customerJson.getJsonObject("localization"));
        this.email = customerJson.getString("email");
        this.phoneNumber = customerJson.getString("phoneNumber");
        this.name = customerJson.getString("name");
    }

    public String getEmail() {
        return this.email;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public String getName() {
        return this.name;
    }

}
