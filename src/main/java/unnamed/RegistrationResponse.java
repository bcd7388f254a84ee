package unnamed;

/**
 * Answer of the SIM registration portal: the Location of a created registration, the page count
 * and the JSON body. An answer other than 200, 201 or 202 is refused in the constructor.
 */
public class RegistrationResponse {

    private final String location;
    private final String pages;
    private final String content;

    RegistrationResponse(int responseCode, String location, String pages, String content) throws ProcessException {
        if (responseCode < 200 || responseCode > 202) {
            throw new ProcessException("Serwer odrzucił żądanie [" + responseCode + "]: " + content);
        }
        this.location = location;
        this.pages = pages;
        this.content = content;
    }

    /** The address of the registration created, or null. */
    public String getLocation() {
        return location;
    }

    /** The body as one registration. */
    public JsonObject getContent() {
        return new JsonObject(content);
    }

    /** The body as a list of registrations. */
    public JsonArray getRegistrations() {
        return new JsonArray(content);
    }

    /** Number of pages from the "pages" header; 0 without it. */
    public int getTotal() {
        return ThreadUtils.parseInt(pages, 0);
    }
}
