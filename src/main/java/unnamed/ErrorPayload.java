/*
 * Holds a numeric error code, a log message and any number of display messages, and turns them
 * into one JSON object.
 */
package unnamed;

public class ErrorPayload {
    private int code;
    private String logMessage;
    private String[] scdMessages;

    public ErrorPayload(int code, String logMessage, String ... scdMessages) {
        this.code = code;
        this.logMessage = logMessage;
        this.scdMessages = scdMessages;
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.put("code", this.code);
        json.put("logMessage", this.logMessage);
        JsonArray arr = new JsonArray();
        // Messages go into the array in the order they were passed; a call with no trailing
        // messages gives an empty array, not a missing key.
        for (String s: this.scdMessages) {
            arr.add(s);
        }
        json.put("scdMessage", arr);
        return json;
    }
}
