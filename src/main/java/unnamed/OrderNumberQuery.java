/*
 * Builds the query string for a lookup by order number: "A1" gives "?orderNumber=A1"; the number
 * is appended as given, without URL encoding.
 */
package unnamed;

import java.io.Serializable;

public class OrderNumberQuery implements Serializable {

    private String orderNumber;

    public OrderNumberQuery(String orderNumber) {
        super();
        this.orderNumber= orderNumber;
    }

    public String toQuery() {
        String value= "?";
        value+= "orderNumber=" + this.orderNumber;
        return value;
    }

}
