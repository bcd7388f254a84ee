/*
 * Reads a shipment number response: number and hash come from top-level string fields, and the
 * nested price object is mapped onto PriceInfo.
 */
package unnamed;

import com.google.gson.Gson;

import java.io.Serializable;

public class ShipmentNumberResponse implements Serializable {

    private String number;
    private String hash;
    private PriceInfo price;

    public ShipmentNumberResponse(String jsonText) {
        super();

        JsonObject json= new JsonObject(jsonText);

        this.number= json.getString("number");
        this.hash= json.getString("hash");

        JsonObject priceData= json.getObject("price");

        // The price object is turned back into text so Gson can map it by field name.
        this.price= new Gson().fromJson(priceData.toString(), PriceInfo.class);

    }

    public String getNumber() {
        return this.number;
    }

    public String getHash() {
        return this.hash;
    }
}
