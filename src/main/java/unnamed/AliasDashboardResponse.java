/*
 * Turns a parsed SOAP reply to a dashboard query into a read-only snapshot of a loyalty account:
 * balances, enrollment status and, when present, expiry figures. The constructor hands the root
 * node to parseResponse, which walks Body, GetAliasDashboardResponse and PointsStatementListItem
 * and fills the fields once; the getters only return them. The five balance values and the
 * enrollment status are read without any presence check, while the two expiry sections are
 * optional and each is read under its own catch block.
 */
package unnamed;

import java.net.HttpURLConnection;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class AliasDashboardResponse {
    private XmlNode response = null;
    private int enrollmentStatus;
    private INumber totalPoints;
    private INumber availablePoints;
    private INumber blockedPoints;
    private INumber totalCollectedPoints;
    private INumber totalSpendPoints;
    private INumber pointsToExpire;
    private INumber expiredPoints;
    private DateTime nextExpiryDate;
    private DateTime expiredSinceDate;
    private String message = "";
    /**
     * statusCode and message keep their initial HTTP 200 and empty text; nothing in this class
     * sets them.
     */
    private int statusCode = HttpURLConnection.HTTP_OK;

    public AliasDashboardResponse(XmlNode response) throws NoSuchFieldException {
        this.response = response;
        parseResponse(response);
    }

    private void parseResponse(XmlNode root) throws NoSuchFieldException {
        XmlNode dashboard = root.getChild("Body").getChild("GetAliasDashboardResponse");
        XmlNode item = dashboard.getChild("PointsStatementListItem");
        totalPoints = TNumbersFactory.createNumber(item.getValue("TotalPointsAmount"));
        availablePoints = TNumbersFactory.createNumber(item.getValue("AvailablePointsAmount"));
        blockedPoints = TNumbersFactory.createNumber(item.getValue("BlockedPointsAmount"));
        totalCollectedPoints = TNumbersFactory.createNumber(item.getValue("TotalCollectedPointsAmount"));
        totalSpendPoints = TNumbersFactory.createNumber(item.getValue("TotalSpendPointsAmount"));
        // EnrollmentStatus is read from the dashboard node itself, not from the statement item,
        // and is narrowed to an int.
        enrollmentStatus = TNumbersFactory.createNumber(dashboard.getValue("EnrollmentStatus")).asInt();
        XmlNode expiryAnnouncement = null;
        if (item.hasChild("ExpiryAnnouncement"))
            expiryAnnouncement = item.getChild("ExpiryAnnouncement");
        // Each optional section has its own try, so a bad expiry announcement does not stop the
        // statistics from being read; failures are printed and swallowed. If PointsToExpireAmount
        // parses but NextExpiryDate does not, pointsToExpire keeps its value while nextExpiryDate
        // stays null.
        try {
            if (expiryAnnouncement != null) {
                pointsToExpire = TNumbersFactory.createNumber(expiryAnnouncement.getValue("PointsToExpireAmount"));
                nextExpiryDate = DateFormatter.parse(expiryAnnouncement.getValue("NextExpiryDate"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        XmlNode expiryStatistics = null;
        if (item.hasChild("ExpiryStatistics"))
        	expiryStatistics = item.getChild("ExpiryStatistics");
        try {
            // Without an ExpiryStatistics child, expiredPoints and expiredSinceDate stay null, so
            // callers of their getters must expect null.
            if (expiryStatistics != null) {
                expiredPoints = TNumbersFactory.createNumber(expiryStatistics.getValue("ExpiredPointsAmount"));
                expiredSinceDate = DateFormatter.parse(expiryStatistics.getValue("ExpiredSinceDate"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public INumber getPointsToExpire() {
        return pointsToExpire;
    }

    public INumber getExpiredPoints() {
        return expiredPoints;
    }

    public DateTime getNextExpiryDate() {
        return nextExpiryDate;
    }

    public DateTime getExpiredSinceDate() {
        return expiredSinceDate;
    }

    public int getEnrollmentStatus() {
        return enrollmentStatus;
    }

    public INumber getTotalPoints() {
        return totalPoints;
    }

    public INumber getAvailablePoints() {
        return availablePoints;
    }

    public INumber getBlockedPoints() {
        return blockedPoints;
    }

    public INumber getTotalCollectedPoints() {
        return totalCollectedPoints;
    }

    public INumber getTotalSpendPoints() {
        return totalSpendPoints;
    }
}
