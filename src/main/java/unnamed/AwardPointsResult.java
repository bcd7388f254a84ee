/*
 * Turns the data node of a points-award reply into final fields for the card number, the balance
 * before the transaction and the points awarded, and keeps the client that sent the request. Each
 * value is read from the child path points/<field>. A missing field or non-integer text becomes a
 * LoyaltyException whose message names the field, so a constructed object always has all three
 * values.
 */
package unnamed;

class AwardPointsResult {

    final String cardNumber;
    final int pointsBeforeTrx;
    final int pointsAwarded;

    final LoyaltyClient client;

    AwardPointsResult(LoyaltyClient loyaltyClient, XmlNode pointsNode) throws LoyaltyException {
        client = loyaltyClient;

        try {
            cardNumber = pointsNode.getChild("points", "card_nb").getText();
        } catch (NoSuchFieldException ex) {
            throw new LoyaltyException("Serwer Polskie ePłatności nie przysłał pola \"card_nb\"",
                    ex);
        }

        try {
            // Integer.valueOf accepts only whole numbers within int range, so text such as "12.5"
            // throws NumberFormatException; this is reported separately from an absent field.
            pointsBeforeTrx = Integer.valueOf(pointsNode.getChild("points", "points_before_trx").getText());
        } catch (NumberFormatException ex) {
            throw new LoyaltyException("Serwer Polskie ePłatności przysłał nieprawidłową wartość w polu \"points_before_trx\"",
                    ex);
        } catch (NoSuchFieldException ex) {
            throw new LoyaltyException("Serwer Polskie ePłatności nie przysłał pola \"points_before_trx\"",
                    ex);
        }

        try {
            pointsAwarded = Integer.valueOf(pointsNode.getChild("points", "points_awarded").getText());
        } catch (NumberFormatException ex) {
            throw new LoyaltyException("Serwer Polskie ePłatności przysłał nieprawidłową wartość w polu \"points_awarded\"",
                    ex);
        } catch (NoSuchFieldException ex) {
            throw new LoyaltyException("Serwer Polskie ePłatności nie przysłał pola \"points_awarded\"",
                    ex);
        }
    }
}
