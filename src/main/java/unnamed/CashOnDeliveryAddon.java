/*
 * Holds the cash-on-delivery addon of a shipment request and writes it as one JSON object for the
 * addons array that ShipmentRequest.toJson assembles. ShipmentRequest.setCashOnDelivery creates it
 * and passes itself as request.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Dodatek pobrania
 */
public class CashOnDeliveryAddon {

    private int id;
    private INumber value;
    private String bankAccountNumber;
    private String name;
    private String addressLine1;
    private String addressLine2;

    final ShipmentRequest request;

    public CashOnDeliveryAddon(ShipmentRequest request, int id, INumber value, String bankAccountNumber, String name, String addressLine1, String addressLine2) {
        super();

        this.request= request;

        this.id= id;
        this.value= value;
        this.bankAccountNumber= bankAccountNumber;
        this.name= name;
        this.addressLine1= addressLine1;
        this.addressLine2= addressLine2;
    }

    public JsonObject toJson() {

        JsonObject json= new JsonObject();

        json.put("id", this.id);
        // The amount is sent as text formatted with the pattern "0.00", not as a JSON number; a
        // null value fails here with a NullPointerException.
        json.put("value", this.value.toStringFormatted("0.00"));
        json.put("bankAccountNumber", this.bankAccountNumber);
        json.put("name", this.name);
        json.put("addressLine1", this.addressLine1);
        json.put("addressLine2", this.addressLine2);

        return json;
    }

}
