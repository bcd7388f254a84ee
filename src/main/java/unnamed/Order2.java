/*
 * Parses one order from JSON into a tree of objects: an optional courier and customer, a list of
 * Position2 lines each with its own Modifier list, a list of KeyValue remarks, text and amount
 * fields, and an optional DeliveryAddress that points back to this order. Absent text fields
 * become "" and absent integer amounts become 0. The static parse helpers share one shape: null or
 * empty input gives an empty list, and otherwise each element, read with getJsonObject, becomes
 * one object. parseModifiers is package-visible because Position2 calls it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class Order2 {

    private Courier courier;
    private Customer2 customer;
    private List positions;
    private List additionalRemarks;
    private String pickupTime;
    private String pickupId;
    private String statusUpdatedAt;
    private String placedAt;
    private String remarks;
    private String rejectionReason;
    private String source;
    private String channel;
    private String currency;
    private String type;
    private String status;
    private String restaurantId;
    private String paymentMethod;
    private int dailyCounter;
    private int discount;
    private int net;
    private int tax;
    private int tip;
    private int total;
    private String displayId;
    private String externalDisplayId;
    private String externalId;
    private String orderId;
    /**
     * Stays null unless the JSON has a deliveryAddress key.
     */
    private DeliveryAddress deliveryAddress = null;

    public Order2(JsonObject orderJson) {
        // optJsonObject lets courier and customer be absent; getCourier and getCustomer then
        // return null.
        JsonObject courierJson = orderJson.optJsonObject("courier");
        if (courierJson != null) {
            this.courier = new Courier(courierJson);
        } else {
            this.courier = null;
        }

        JsonObject customerJson = orderJson.optJsonObject("customer");
        if (customerJson != null) {
            this.customer = new Customer2(customerJson);
        } else {
            this.customer = null;
        }

        // Unlike the opt reads around it, positions is read with getJsonArray, the non-optional
        // form.
        this.positions = parsePositions(orderJson.getJsonArray("positions"));
        this.additionalRemarks = parseAdditionalRemarks((orderJson.optJsonArray("additionalRemarks")));

        this.pickupTime = orderJson.optString("pickupTime", "");
        this.pickupId = orderJson.optString("pickupId", "");
        this.statusUpdatedAt = orderJson.optString("statusUpdatedAt", "");
        this.placedAt = orderJson.optString("placedAt", "");
        this.remarks = orderJson.optString("remarks", "");
        this.rejectionReason = orderJson.optString("rejectionReason", "");
        this.source = orderJson.optString("source", "");
        this.channel = orderJson.optString("channel", "");
        this.currency = orderJson.optString("currency", "");
        this.type = orderJson.optString("type", "");
        this.status = orderJson.optString("status", "");
        this.restaurantId = orderJson.optString("restaurantId", "");
        this.paymentMethod = orderJson.optString("paymentMethod", "");
        this.displayId = orderJson.optString("displayId", "");
        this.externalDisplayId = orderJson.optString("externalDisplayId", "");
        this.externalId = orderJson.optString("externalId", "");
        // The JSON key is "id", stored as orderId.
        this.orderId = orderJson.optString("id", "");

        // Absent integer fields become 0, so a missing total looks the same as a zero total.
        this.dailyCounter = orderJson.optInt("dailyCounter", 0);
        this.discount = orderJson.optInt("discount", 0);
        this.net = orderJson.optInt("net", 0);
        this.tax = orderJson.optInt("tax", 0);
        this.tip = orderJson.optInt("tip", 0);
        this.total = orderJson.optInt("total", 0);

        // Built after every other field is set, with this passed in, so the address refers to an
        // order whose fields are already filled.
        if (orderJson.has("deliveryAddress")) {
            this.deliveryAddress = new DeliveryAddress(this, (orderJson.getJsonObject("deliveryAddress")));
        }

    }

    public String getPickupId() {
        return this.pickupId;
    }

    public Courier getCourier() {
        return this.courier;
    }

    public Customer2 getCustomer() {
        return this.customer;
    }

    public List getPositions() {
        return this.positions;
    }

    public String getPickupTime() {
        return this.pickupTime;
    }

    public String getPlacedAt() {
        return this.placedAt;
    }

    public String getRemarks() {
        return this.remarks;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getType() {
        return this.type;
    }

    public String getStatus() {
        return this.status;
    }

    public String getPaymentMethod() {
        return this.paymentMethod;
    }

    public int getTip() {
        return this.tip;
    }

    public String getDisplayId() {
        return this.displayId;
    }

    public String getExternalId() {
        return this.externalId;
    }

    public String getOrderId() {
        return this.orderId;
    }

    /**
     * Example: an array of two objects yields a list of two Modifiers in the same order, while
     * null or [] yields an empty list.
     */
    static ArrayList parseModifiers(JsonArray jsonArray) {
        ArrayList modifiersArray = new ArrayList();

        if ((jsonArray == null) || (jsonArray.length() == 0)) {
            return modifiersArray;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            modifiersArray.add(new Modifier((jsonArray.getJsonObject(i))));
        }

        return modifiersArray;
    }

    private static ArrayList parsePositions(JsonArray jsonArray) {
        ArrayList positionsArray = new ArrayList();

        if ((jsonArray == null) || (jsonArray.length() == 0)) {
            return positionsArray;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            positionsArray.add(new Position2((jsonArray.getJsonObject(i))));
        }
        return positionsArray;
    }

    /**
     * Each element becomes a KeyValue, which reads both key and value with getString.
     */
    private static ArrayList parseAdditionalRemarks(JsonArray jsonArray) {
        ArrayList remarksArray = new ArrayList();

        if ((jsonArray == null) || (jsonArray.length() == 0)) {
            return remarksArray;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            remarksArray.add(new KeyValue((jsonArray.getJsonObject(i))));
        }
        return remarksArray;
    }

    public DeliveryAddress getDeliveryAddress() {
        return deliveryAddress;
    }

}
