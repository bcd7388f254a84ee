/*
 * Builds the query string for a lookup by country: id 5 gives "?countryId=5", with the leading
 * question mark included.
 */
package unnamed;

import java.io.Serializable;

public class CountryQuery implements Serializable {

    private int countryId;

    public CountryQuery(int countryId) {
        super();
        this.countryId= countryId;
    }

    public String toQuery() {
        String value= "?";
        value+= "countryId=" + this.countryId;
        return value;
    }


}
