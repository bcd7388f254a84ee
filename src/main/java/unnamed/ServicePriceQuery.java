/*
 * Builds the query string for a service price lookup from product, both countries, both post
 * codes, date, weight and quantity, all set once by the constructor and written in that order
 * after a leading "?".
 */
package unnamed;

import java.io.Serializable;

import pl.com.galnolix.utilities.numbers.INumber;

public class ServicePriceQuery implements Serializable {

    private int productId;
    private int senderCountryId;
    private int receiverCountryId;
    private String senderPostCode;
    private String receiverPostCode;
    private LocalDate date;
    private INumber weight;
    private int quantity;

    public ServicePriceQuery(int productId, int senderCountryId, int receiverCountryId, String senderPostCode, String receiverPostCode, LocalDate date, INumber weight, int quantity) {
        super();

        this.productId= productId;
        this.senderCountryId= senderCountryId;
        this.receiverCountryId= receiverCountryId;
        this.senderPostCode= senderPostCode;
        this.receiverPostCode= receiverPostCode;
        this.date= date;
        this.weight= weight;
        this.quantity= quantity;
    }

    public String toQuery() {
        String value= "?";
        value+= "productId=" + this.productId;
        value+= "&senderCountryId=" + this.senderCountryId;
        value+= "&receiverCountryId=" + this.receiverCountryId;
        // Post codes are optional: skipped when null or empty, otherwise appended without URL
        // encoding.
        if (this.senderPostCode != null && this.senderPostCode.length() > 0)
            value+= "&senderPostCode=" + this.senderPostCode;
        if (this.receiverPostCode != null && this.receiverPostCode.length() > 0)
            value+= "&receiverPostCode=" + this.receiverPostCode;
        // Date and weight are required and a null one fails here; the date goes out as
        // "yyyy-MM-dd" and the weight with the pattern "0.00".
        value+= "&date=" + this.date.format("yyyy-MM-dd");
         value+= "&weight=" + this.weight.toStringFormatted("0.00");
       value+= "&quantity=" + this.quantity;

        return value;
    }

}
