/*
 * Builds the query string for a service availability check: product, dimensions, weight, quantity,
 * both countries and both post codes come from the constructor, and toQuery writes them in that
 * order after a leading "?". Post codes and the insurance and cash-on-delivery amounts are
 * optional and appear only when set.
 */
package unnamed;

import java.io.Serializable;

import pl.com.galnolix.utilities.numbers.INumber;

public class ServiceAvailabilityQuery implements Serializable {

    private int productId;
    private int width;
    private int height;
    private int length;
    private INumber weight;
    private int quantity;
    private int senderCountryId;
    private int receiverCountryId;
    private String senderPostCode;
    private String receiverPostCode;
    private INumber insuranceValue;
    private INumber cashOnDeliveryValue;

    public ServiceAvailabilityQuery(int productId, int width, int height, int length, INumber weight, int quantity, int senderCountryId, int receiverCountryId, String senderPostCode, String receiverPostCode) {
        super();

        this.productId= productId;
        this.width= width;
        this.height= height;
        this.length= length;
        this.weight= weight;
        this.quantity= quantity;
        this.senderCountryId= senderCountryId;
        this.receiverCountryId= receiverCountryId;
        this.senderPostCode= senderPostCode;
        this.receiverPostCode= receiverPostCode;
    }

    public String toQuery() {
        String value= "?";

        value= "?";
        value+= "productId=" + this.productId;
        value+= "&width=" + this.width;
        value+= "&height=" + this.height;
        value+= "&length=" + this.length;
        // Weight is required: a null weight fails here, and a set one is written with the pattern
        // "0.00".
        value+= "&weight=" + this.weight.toStringFormatted("0.00");
        value+= "&quantity=" + this.quantity;
        value+= "&senderCountryId=" + this.senderCountryId;
        value+= "&receiverCountryId=" + this.receiverCountryId;
        // Post codes are appended as given, without URL encoding, and skipped when null or empty.
        if (this.senderPostCode != null && this.senderPostCode.length() > 0)
            value+= "&senderPostCode=" + this.senderPostCode;
        if (this.receiverPostCode != null && this.receiverPostCode.length() > 0)
            value+= "&receiverPostCode=" + this.receiverPostCode;
        // Each amount is added only when non-null and positive, so a zero or negative amount is
        // left out entirely rather than sent as 0.00.
        if (this.insuranceValue != null && this.insuranceValue.isPositive())
            value+= "&insuranceValue=" + this.insuranceValue.toStringFormatted("0.00");
        if (this.cashOnDeliveryValue != null && this.cashOnDeliveryValue.isPositive())
            value+= "&cashOnDeliveryValue=" + this.cashOnDeliveryValue.toStringFormatted("0.00");

        return value;
    }

}
