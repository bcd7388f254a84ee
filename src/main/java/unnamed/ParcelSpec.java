package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * The parcel of a courier shipment (the "shipment" object): sizes, weight, number of parcels and
 * the chosen courier product.
 */
public class ParcelSpec {

    private final int width;
    private final int height;
    private final int length;
    private final INumber weight;
    private final int quantity;
    private final int productId;

    public ParcelSpec(int length, int width, int height, INumber weight, int productId, int quantity) {
        this.width= width;
        this.height= height;
        this.length= length;
        this.weight= weight;
        this.quantity= quantity;
        this.productId= productId;
    }

    /** The weight is sent as text with the pattern 0.00, as the queries send it. */
    public JsonObject toJson() {
        JsonObject json= new JsonObject();
        json.put("width", width);
        json.put("height", height);
        json.put("length", length);
        json.put("weight", weight.toStringFormatted("0.00"));
        json.put("quantity", quantity);
        json.put("productId", productId);
        return json;
    }
}
