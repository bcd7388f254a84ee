/*
 * Holds a localization id and secret and writes both, as given, into a new JSON object under the
 * keys localizationId and localizationSecret.
 */
package unnamed;

import java.io.Serializable;

public class Credentials implements Serializable {
    private String localizationId;
    private String localizationSecret;

    public Credentials(String localizationId, String localizationSecret) {
        this.localizationId = localizationId;
        this.localizationSecret = localizationSecret;
    }

    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.put("localizationId", this.localizationId);
        jsonObject.put("localizationSecret", this.localizationSecret);
        return jsonObject;
    }
}
