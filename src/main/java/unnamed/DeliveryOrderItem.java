/*
 * Holds one order line and turns it into a JSON object whose keys, unlike those of DeliveryOrder,
 * start with a lower-case letter.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

public class DeliveryOrderItem {
    private Integer productId;
    private INumber quantity;
    private String productName;
    private INumber cost;
    private String productSize;
    private Boolean isDeleted;
    private String productDetails;

    public DeliveryOrderItem(Integer productId, INumber quantity, String productName, INumber cost, String productSize, Boolean isDeleted, String productDetails) {
        this.productId = productId;
        this.quantity = quantity;
        this.productName = productName;
        this.cost = cost;
        this.productSize = productSize;
        this.isDeleted = isDeleted;
        this.productDetails = productDetails;
    }

    /**
     * externalId is always written, as the product id in decimal text. Quantity and cost go out as
     * BigDecimal values rather than doubles. Every other field is left out when null, so a null
     * isDeleted produces no key at all.
     */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();

        json.put("externalId", Integer.toString(productId));
        if (quantity != null) {
            json.put("quantity", quantity.asBigDecimal());
        }
        if (productName != null) {
            json.put("productName", productName);
        }
        if (cost != null) {
            json.put("cost", cost.asBigDecimal());
        }
        if (productSize != null) {
            json.put("productSize", productSize);
        }
        if (isDeleted != null) {
            json.put("isDeleted", isDeleted);
        }
        if (productDetails != null) {
            json.put("productDetails", productDetails);
        }

        return json;
    }
}
