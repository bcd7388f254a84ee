/*
 * Turns the data node of a points-correction reply into the balance before the transaction and the
 * corrected points, and keeps the client that sent the request. Both values are read from children
 * of the points element and parsed as int. An absent field or non-integer text is rethrown as a
 * LoyaltyException naming the field, and the first failure ends construction.
 */
package unnamed;

class CorrectPointsResult {

    final int pointsBeforeTrx;
    final int pointsCorrected;
    final LoyaltyClient client;

    CorrectPointsResult(LoyaltyClient loyaltyClient, XmlNode pointsNode) throws LoyaltyException {
        client = loyaltyClient;

        try {
            pointsBeforeTrx = Integer.valueOf(pointsNode.getChild("points", "points_before_trx").getText());
        } catch (NumberFormatException ex) {
            throw new LoyaltyException("Serwer Polskie ePłatności przysłał nieprawidłową wartość w polu \"points_before_trx\"",
                    ex);
        } catch (NoSuchFieldException ex) {
            throw new LoyaltyException("Serwer Polskie ePłatności nie przysłał pola \"points_before_trx\"",
                    ex);
        }

        try {
            pointsCorrected = Integer.valueOf(pointsNode.getChild("points", "points_corrected").getText());
        } catch (NumberFormatException ex) {
            throw new LoyaltyException("Serwer Polskie ePłatności przysłał nieprawidłową wartość w polu \"points_corrected\"",
                    ex);
        } catch (NoSuchFieldException ex) {
            throw new LoyaltyException("Serwer Polskie ePłatności nie przysłał pola \"points_corrected\"",
                    ex);
        }
    }
}
