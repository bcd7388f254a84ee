package unnamed;

/**
 * The data node of a GetCardDetails response, kept with the client that asked for it.
 */
class CardDetailsResult {

    final LoyaltyClient client;
    final XmlNode data;

    CardDetailsResult(LoyaltyClient loyaltyClient, XmlNode dataNode) {
        client = loyaltyClient;
        data = dataNode;
    }
}
