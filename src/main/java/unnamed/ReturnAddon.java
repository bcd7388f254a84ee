/*
 * Holds the return addon of a shipment request, created by ShipmentRequest.setReturnAddon, and
 * writes it as one entry of the request's addons array; id is the only field written in every
 * case.
 */
package unnamed;

public class ReturnAddon {

    private int id;
    private String type;
    private int quantity;
    private String description;

    final ShipmentRequest request;

    public ReturnAddon(ShipmentRequest request, int id, String type, int quantity, String description) {
        super();

        this.request= request;

        this.id= id;
        this.type= type;
        this.quantity= quantity;
        this.description= description;
    }

    public JsonObject toJson() {

        JsonObject json= new JsonObject();

        json.put("id", this.id);
        if (this.type != null && this.type.length() > 0)
            json.put("type", this.type);
        // Quantity is written when it is 0 or more, so passing -1, or any negative number, leaves
        // it out.
        if (this.quantity > -1)
            json.put("quantity", this.quantity);
        if (this.description != null && this.description.length() > 0)
            json.put("description", this.description);

        return json;
    }

}
