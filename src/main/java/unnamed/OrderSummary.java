/*
 * Reads a shorter form of an order from JSON: the same text fields as Order2, each defaulting to
 * "", and six integer amounts, with no courier, customer, lines or address. toString prints id,
 * external id, status, gross total and payment method as labelled Polish lines, followed by a
 * separator.
 */
package unnamed;

public class OrderSummary {

    private String pickupTime;
    private String statusUpdatedAt;
    private String placedAt;
    private String remarks;
    private String rejectionReason;
    private String channel;
    private String currency;
    private String type;
    private String status;
    private String restaurantId;
    private String paymentMethod;
    private String displayId;
    private String externalDisplayId;
    private String externalId;
    private String orderId;
    private int dailyCounter;
    private int discount;
    private int net;
    private int tax;
    private int tip;
    private int total;

    public OrderSummary(JsonObject orderSummaryJson) {
        this.pickupTime = orderSummaryJson.optString("pickupTime", "");
        this.statusUpdatedAt = orderSummaryJson.optString("statusUpdatedAt", "");
        this.placedAt = orderSummaryJson.optString("placedAt", "");
        this.remarks = orderSummaryJson.optString("remarks", "");
        this.rejectionReason = orderSummaryJson.optString("rejectionReason", "");
        this.channel = orderSummaryJson.optString("channel", "");
        this.currency = orderSummaryJson.optString("currency", "");
        this.type = orderSummaryJson.optString("type", "");
        this.status = orderSummaryJson.optString("status", "");
        this.restaurantId = orderSummaryJson.optString("restaurantId", "");
        this.paymentMethod = orderSummaryJson.optString("paymentMethod", "");
        this.displayId = orderSummaryJson.optString("displayId", "");
        this.externalDisplayId = orderSummaryJson.optString("externalDisplayId", "");
        this.externalId = orderSummaryJson.optString("externalId", "");
        this.orderId = orderSummaryJson.optString("id", "");

        // Order2 reads these amounts with optInt and a default of 0, but here all six use getInt
        // with no fallback.
        this.dailyCounter = orderSummaryJson.getInt("dailyCounter");
        this.discount = orderSummaryJson.getInt("discount");
        this.net = orderSummaryJson.getInt("net");
        this.tax = orderSummaryJson.getInt("tax");
        this.tip = orderSummaryJson.getInt("tip");
        this.total = orderSummaryJson.getInt("total");
    }

    public String getStatus() {
        return this.status;
    }

    public String getOrderId() {
        return this.orderId;
    }

    @Override
    public String toString() {
        // Each line is a label, the value and a newline, and the block ends with a row of "=" and
        // a blank line, which separates summaries when several are joined. Example: id "a1" and
        // total 2500 give the lines "Zamowienie ID:a1" and "Kwota brutto:2500".
        String res = "";
        res += "Zamowienie ID:" + orderId + "\n";
        res += "Zamowienie ExtId:" + externalId + "\n";
        res += "Status:" + status + "\n";
        res += "Kwota brutto:" + total + "\n";
        res += "Metoda platnosci:" + paymentMethod + "\n";
        res += "===============================\n\n";
        return res;
    }
}
