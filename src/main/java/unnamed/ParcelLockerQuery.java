/*
 * Builds the query string for a parcel locker search. The product, the cash-on-delivery flag and
 * the city come from the constructor and the post code from setPostCode; toQuery always writes id,
 * productId and the flag as the word true or false, then adds city, postCode and filter only when
 * non-empty.
 */
package unnamed;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ParcelLockerQuery implements Serializable {

    private int id;
    private int productId;
    private boolean cashOnDeliverySelected;
    private String city;
    private String postCode;
    private String filter;

    public String toQuery() {
        String value= "?";
        value= "?";
        value+= "id=" + this.id;
        value+= "&productId=" + this.productId;
        value+= "&isCashOnDeliveryAddonSelected=" + (this.cashOnDeliverySelected ? "true" : "false");
        // Free-text values are URL-encoded, so a city "Nowy Targ" is written as "&city=Nowy+Targ".
        if (this.city != null && this.city.length() > 0)
            value+= "&city=" + encode(this.city);
        if (this.postCode != null && this.postCode.length() > 0)
            value+= "&postCode=" + encode(this.postCode);
        if (this.filter != null && this.filter.length() > 0)
            value+= "&filter=" + encode(this.filter);
        return value;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public ParcelLockerQuery(int productId, boolean cashOnDeliverySelected, String city) {
        super();

        this.productId= productId;
        this.cashOnDeliverySelected= cashOnDeliverySelected;
        this.city= city;
    }

    public void setPostCode(String postCode) {
        this.postCode= postCode;
    }
}
