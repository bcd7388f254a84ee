/*
 * Status message mapped from JSON whose toString joins code, detail and text: "E1", "x", "t" give
 * "E1 -  - x - t", and a null detail gives "E1 - t".
 */
package unnamed;

import java.io.Serializable;

public class StatusMessage implements Serializable {

    private String code;
    private String detail;
    private String text;

    @Override
    public String toString() {
        String text;

        if (this.detail != null)
            text= " - " + this.detail + " - ";
        else
            text= "";

        return this.code + " - " + text + this.text;
    }
}
