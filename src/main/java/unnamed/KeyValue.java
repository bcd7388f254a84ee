/*
 * Reads a key and value string pair from JSON with getString; neither is exposed.
 */
package unnamed;

public class KeyValue {

    private String value;
    private String key;

    public KeyValue(JsonObject remarksJson) {
        this.value = remarksJson.getString("value");
        this.key = remarksJson.getString("key");
    }

}
