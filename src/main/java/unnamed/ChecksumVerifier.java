/*
 * Checks the signatures on gateway replies. Each check rebuilds the signed JSON text from chosen
 * fields and compares SparkFormatter.sign of that text, ignoring case, with the reply's "sign"
 * field. A mismatch, an empty hash or a signing failure is logged together with the rebuilt text
 * and thrown as PosErrorException. The class also picks a fleet card code out of an article list.
 */
package unnamed;

import java.util.logging.Level;

public class ChecksumVerifier {

    public static void verifyPosSignature(AppLogger logger, String url, JsonObject paid) throws PosErrorException {
        String posId=paid.optString("posId");
        String currentTime=paid.optString("currentTime");
        String signature=paid.optString("sign");

        // Rebuild the signed JSON from the non-empty fields
        String bufSign="{";
        // Empty fields are left out entirely. For example, posId "A1" with no currentTime gives
        // {"posId":"A1"}, and with both fields empty the text is {}.
        if (posId.length()>0) {
            bufSign+="\"posId\":\"" + posId + "\",";
        }
        if (currentTime.length()>0) {
            bufSign+="\"currentTime\":\"" + currentTime + "\",";
        }
        // Removes the trailing comma left by the last field that was included.
        if (bufSign.endsWith(",")) bufSign=bufSign.substring(0,bufSign.length()-1);
        bufSign+="}";
        String hash="";
        try {
            hash = SparkFormatter.sign(bufSign, url);
        }
        catch (Exception ignored) {}
        if (hash == null || hash.isEmpty() || !signature.toUpperCase().equals(hash.toUpperCase())){
            logger.log(Level.SEVERE,"Błąd weryfikacji sumy kontrolnej: " + signature.toUpperCase() + " | " + (hash == null ? "" : hash.toUpperCase()));
            logger.log(Level.SEVERE, bufSign);
            throw new PosErrorException(999,400);
        }
    }

    public static void verifyPaymentSignature(AppLogger logger, String url, JsonObject paid) throws PosErrorException {
        String pstatus=paid.optString("status");
        String token=paid.optString("token");
        String sessionId=paid.optString("sessionId");
        String paidAmount=paid.optString("paidAmount");
        String signature=paid.optString("sign");

        // Rebuild the signed JSON from the non-empty fields
        String bufSign="{";
        if (pstatus.length()>0) {
            bufSign+="\"status\":\"" + pstatus + "\",";
        }
        if (token.length()>0) {
            bufSign+="\"token\":\"" + token + "\",";
        }
        if (sessionId.length()>0) {
            bufSign+="\"sessionId\":\"" + sessionId + "\",";
        }
        if (paidAmount.length()>0) {
            // paidAmount is written without quotes, unlike the other fields, so 12.50 appears in
            // the signed text as "paidAmount":12.50.
            bufSign+="\"paidAmount\":" + paidAmount + ",";
        }
        if (bufSign.endsWith(",")) bufSign=bufSign.substring(0,bufSign.length()-1);
        bufSign+="}";
        String hash="";
        try {
            hash = SparkFormatter.sign(bufSign, url);
        }
        catch (Exception ignored) {}
        if (hash == null || hash.isEmpty() || !signature.toUpperCase().equals(hash.toUpperCase())){
            logger.log(Level.SEVERE,"Błąd weryfikacji sumy kontrolnej: " + signature.toUpperCase() + " | " + (hash == null ? "" : hash.toUpperCase()));
            logger.log(Level.SEVERE, bufSign);
            throw new PosErrorException(400);
        }
    }

    /**
     * Returns the code of the first article that equals one of the two fixed fleet codes. Returns
     * "" if no article matches or if reading the array fails. applyFleetCard compares against the
     * same two codes.
     */
    public static String findFleetCardCode(JsonArray articles) {
        String fleetCode = "";
        try {
            for (int i = 0; i < articles.length(); i++) {
                JsonObject item = articles.getObject(i);
                if ((item.has("code")) && ((item.getString("code").equals("9902842000013")) || (item.getString("code").equals("9902842000020")))) {
                    fleetCode = item.getString("code");
                    break;
                }
            }
        }
        catch (Exception ex) {}
        return fleetCode;
    }

}
