package unnamed;

/**
 * The payment of a pay-at-pump sale as the gateway reports it: the fleet card it was paid with,
 * if any (the articles carry the fleet card's code).
 */
public class FiscalDocument {

    private final String fleetCardNumber;

    public FiscalDocument(JsonObject paid) {
        JsonArray articles = paid.optJsonArray("articles");
        fleetCardNumber = articles == null ? "" : ChecksumVerifier.findFleetCardCode(articles);
    }

    public String getFleetCardNumber() {
        return fleetCardNumber;
    }

    public boolean isFleet() {
        return !fleetCardNumber.isEmpty();
    }
}
