/*
 * Builds the query string for a shipment price quote. The constructor sets every field; toQuery
 * always writes product, dimensions, weight, quantity, both country ids and paymentId, and adds
 * post codes, receiver tax id, addon ids, insurance, cash-on-delivery amount and discount code
 * only when present.
 */
package unnamed;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import pl.com.galnolix.utilities.numbers.INumber;

public class ShipmentPriceQuery implements Serializable {

    private int productId;
    private int length;
    private int width;
    private int height;
    private INumber weight;
    private int quantity;

    private int senderCountryId;
    private String senderPostCode;

    private int receiverCountryId;
    private String receiverPostCode;

    private String receiverTaxId;

    private int paymentId;

    /**
     * May be null, which writes no addon ids.
     */
    private Integer[] addonIds;

    private INumber insuranceValue;
    private INumber cashOnDeliveryValue;
    private String discountCode;

    public String toQuery() {
        String value= "";

        value= "?";
        value+= "productId=" + this.productId;
        value+= "&length=" + this.length;
        value+= "&width=" + this.width;
        value+= "&height=" + this.height;
        // Weight is required: a null weight fails here, and a set one is written with the pattern
        // "0.00".
        value+= "&weight=" + this.weight.toStringFormatted("0.00");
        value+= "&quantity=" + this.quantity;
        value+= "&senderCountryId=" + this.senderCountryId;
        if (this.senderPostCode != null && this.senderPostCode.length() > 0)
            value+= "&senderPostCode=" + this.senderPostCode;
        value+= "&receiverCountryId=" + this.receiverCountryId;
        if (this.receiverPostCode != null && this.receiverPostCode.length() > 0)
            value+= "&receiverPostCode=" + this.receiverPostCode;
        if (this.receiverTaxId != null && this.receiverTaxId.length() > 0)
            value+= "&receiverTaxId=" + this.receiverTaxId;
        value+= "&paymentId=" + this.paymentId;
        // Each id repeats the addonIds[] key, so ids 3 and 7 give "&addonIds[]=3&addonIds[]=7",
        // with the brackets not encoded.
        if (this.addonIds != null) {
            for (int i= 0; i < this.addonIds.length; i++) {
                value+= "&addonIds[]=" + this.addonIds[i];
            }
        }

        // Amounts are added only when non-null and positive, so zero is left out rather than sent.
        if (this.insuranceValue != null && this.insuranceValue.isPositive())
            value+= "&insuranceValue=" + this.insuranceValue.toStringFormatted("0.00");

        if (this.cashOnDeliveryValue != null && this.cashOnDeliveryValue.isPositive())
            value+= "&cashOnDeliveryValue=" + this.cashOnDeliveryValue.toStringFormatted("0.00");

        // The discount code is the only value here that is URL-encoded; UTF-8 is always available,
        // so the checked exception is rethrown unchecked.
        if (this.discountCode != null && this.discountCode.length() > 0) {
            try {
                value+= "&discountCode=" + URLEncoder.encode(this.discountCode, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }


        return value;
    }

    /**
     * The dimensions come in the order length, width, height, unlike ParcelSizeQuery, which takes
     * width, height, length.
     */
    public ShipmentPriceQuery(int productId, int length, int width, int height, INumber weight, int quantity, int senderCountryId, String senderPostCode, int receiverCountryId, String receiverPostCode, String receiverTaxId, int paymentId, Integer[] addons, INumber insuranceValue, INumber cashOnDeliveryValue, String discountCode) {
        super();

        this.productId= productId;
        this.length= length;
        this.width= width;
        this.height= height;
        this.weight= weight;
        this.quantity= quantity;

        this.senderCountryId= senderCountryId;
        this.senderPostCode= senderPostCode;
        this.receiverCountryId= receiverCountryId;
        this.receiverPostCode= receiverPostCode;
        this.receiverTaxId= receiverTaxId;
        this.paymentId= paymentId;
        // The array is stored, not copied, so later changes by the caller show up in toQuery.
        this.addonIds= addons;

        this.insuranceValue= insuranceValue;
        this.cashOnDeliveryValue= cashOnDeliveryValue;
        this.discountCode= discountCode;

    }


}
