/*
 * Holds the insurance addon of a shipment request, created by ShipmentRequest.setInsurance, and
 * writes its id and its amount (as "0.00"-formatted text) as one entry of the request's addons
 * array.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Dodatek ubezpieczenia
 */
public class InsuranceAddon {

    private int id;
    private INumber value;

    final ShipmentRequest request;

    public InsuranceAddon(ShipmentRequest request, int id, INumber value) {
        super();

        this.request= request;

        this.id= id;
        this.value= value;

    }

    public JsonObject toJson() {

        JsonObject json= new JsonObject();

        json.put("id", this.id);
        json.put("value", this.value.toStringFormatted("0.00"));

        return json;
    }

}
