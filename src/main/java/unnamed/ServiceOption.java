/*
 * Service entry filled by Gson from the fields of a JSON object, with read-only getters for its
 * id, code and flags; toString returns the name alone.
 */
package unnamed;

import java.io.Serializable;

public class ServiceOption implements Serializable {

    private int id;
    private String name;
    private String code;
    private boolean available;
    private boolean active;
    private boolean postCodeRequired;
    private boolean vat;

    public int getId() {
        return this.id;
    }

    public String getCode() {
        return this.code;
    }

    /** The country's ISO code, as "PL". */
    public String getCountryCode() {
        // Returns the same code field as getCode.
        return this.code;
    }

    public boolean requiresPostcode() {
        return this.postCodeRequired;
    }

    public boolean hasVat() {
        return this.vat;
    }

    public boolean isAvailable() {
        return this.available;
    }

    public boolean isActive() {
        return this.active;
    }

    @Override
    public String toString() {
        String text;

        text= this.name;

        return text;
    }


}
