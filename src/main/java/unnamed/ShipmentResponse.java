/*
 * Maps a shipment response object with Gson onto ShipmentInfo; getShipment and getInfo return that
 * same object, typed as ShipmentDetails and ShipmentInfo.
 */
package unnamed;

import com.google.gson.Gson;

import java.io.Serializable;

public class ShipmentResponse implements Serializable {

    private ShipmentInfo shipment= null;

    public ShipmentResponse(String jsonText) {
        super();

        JsonObject json= new JsonObject(jsonText);

        this.shipment= new Gson().fromJson(json.toString(), ShipmentInfo.class);

        }

    public ShipmentDetails getShipment() {
        return this.shipment;
    }

    public ShipmentInfo getInfo() {
        return this.shipment;
    }
}
