/*
 * Parses the reply to a refund request; the account balance block and the TotalPoints loyalty
 * amount are both optional and stay null when absent.
 */
package unnamed;

import java.net.HttpURLConnection;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class RefundPurchaseEventResponse {

    private XmlNode response = null;
    private String message = "";
    /**
     * Initial values only; nothing in this class changes statusCode or message.
     */
    private int statusCode = HttpURLConnection.HTTP_OK;
    private INumber totalPoints;
    private INumber availablePoints;
    private INumber blockedPoints;
    private INumber totalCollectedPoints;
    private INumber totalSpendPoints;
    private INumber totalLoyaltyPoints;

    public RefundPurchaseEventResponse(XmlNode response) throws NoSuchFieldException {
        this.response = response;
        parseResponse(response);
    }

    private void parseResponse(XmlNode root) throws NoSuchFieldException {
        XmlNode refundResponse = root.getChild("Body").getChild("RefundPurchaseEventResponse");
        // All five balance values are read together, and only when AccountBalanceDetails exists.
        if (refundResponse.hasChild("AccountBalanceDetails")) {
            XmlNode accountBalance = refundResponse.getChild("AccountBalanceDetails");
            totalPoints = TNumbersFactory.createNumber(accountBalance.getValue("TotalPointsAmount"));
            availablePoints = TNumbersFactory.createNumber(accountBalance.getValue("AvailablePointsAmount"));
            blockedPoints = TNumbersFactory.createNumber(accountBalance.getValue("BlockedPointsAmount"));
            totalCollectedPoints = TNumbersFactory.createNumber(accountBalance.getValue("TotalCollectedPointsAmount"));
            totalSpendPoints = TNumbersFactory.createNumber(accountBalance.getValue("TotalSpendPointsAmount"));
        }
        if (refundResponse.hasChild("TotalPoints"))
            totalLoyaltyPoints = TNumbersFactory.createNumber(refundResponse.getChild("TotalPoints").getValue("LoyaltyAmount"));
    }

    /**
     * Returns the LoyaltyAmount under TotalPoints, or null when the reply had no TotalPoints
     * element.
     */
    public INumber getTotalLoyaltyPoints() {
        return totalLoyaltyPoints;
    }
}
