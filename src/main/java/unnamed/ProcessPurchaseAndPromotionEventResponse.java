/*
 * Reads the reply to a purchase-and-promotion request into loyalty and promotion amounts,
 * marketing code details and a rejected coupon entry. The constructor parses once;
 * CollectionInformation, PromotionDetails and RejectedCouponCodeListItem are each checked with
 * hasChild, and every value under a missing section stays null.
 */
package unnamed;

import java.net.HttpURLConnection;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class ProcessPurchaseAndPromotionEventResponse {

    private XmlNode response = null;
    private INumber baseLoyaltyAmount;
    private INumber promotionLoyaltyAmount;
    private INumber promotionAmount;
    private String baseLoyaltyCurrency;
    private String promotionLoyaltyCurrency;
    private String promotionCurrency;
    private String marketingCode;
    private String marketingCodeDescription;
    private String rejectedCouponCode;
    private String rejectionCode;
    private String message = "";
    /**
     * statusCode and message keep their initial values; this class never changes them.
     */
    private int statusCode = HttpURLConnection.HTTP_OK;

    public ProcessPurchaseAndPromotionEventResponse(XmlNode response) throws NoSuchFieldException {
        this.response = response;
        parseResponse(response);
    }


    private void parseResponse(XmlNode root) throws NoSuchFieldException {
        XmlNode result = root.getChild("Body").getChild("ProcessPurchaseAndPromotionEventResponse");
        // Inside CollectionInformation, BaseLoyaltyValue and PromotionLoyaltyValue are read
        // without a hasChild check, unlike PromotionDetails, so both are expected whenever the
        // section exists.
        if (result.hasChild("CollectionInformation")) {
            XmlNode collectionInformation = result.getChild("CollectionInformation");
            XmlNode baseLoyaltyValue = collectionInformation.getChild("BaseLoyaltyValue");
            baseLoyaltyAmount = TNumbersFactory.createNumber(baseLoyaltyValue.getValue("LoyaltyAmount"));
            baseLoyaltyCurrency = baseLoyaltyValue.getValue("LoyaltyCurrency");
            XmlNode promotionLoyaltyValue = collectionInformation.getChild("PromotionLoyaltyValue");
            promotionLoyaltyAmount = TNumbersFactory.createNumber(promotionLoyaltyValue.getValue("LoyaltyAmount"));
            promotionLoyaltyCurrency = promotionLoyaltyValue.getValue("LoyaltyCurrency");
            if (collectionInformation.hasChild("PromotionDetails")) {
                XmlNode promotionDetails = collectionInformation.getChild("PromotionDetails");
                XmlNode loyaltyValue = promotionDetails.getChild("LoyaltyValue");
                promotionAmount = TNumbersFactory.createNumber(loyaltyValue.getValue("LoyaltyAmount"));
                promotionCurrency = loyaltyValue.getValue("LoyaltyCurrency");
                marketingCode = promotionDetails.getValue("MarketingCode");
                marketingCodeDescription = promotionDetails.getValue("MarketingCodeDescription");
            }
        }
        // Only the coupon node returned by getChild is read, giving one rejected coupon code and
        // its rejection code.
        if (result.hasChild("RejectedCouponCodeListItem")) {
            XmlNode rejectedCoupon = result.getChild("RejectedCouponCodeListItem");
            rejectedCouponCode = rejectedCoupon.getValue("CouponCode");
            rejectionCode = rejectedCoupon.getValue("RejectionCode");
        }
    }

    public INumber getBaseLoyaltyAmount() {
        return baseLoyaltyAmount;
    }

    /**
     * Returns the amount from PromotionDetails, not the base or promotion loyalty amount; null
     * when PromotionDetails was absent.
     */
    public INumber getAmount() {
        return promotionAmount;
    }

    /**
     * Marketing code of the promotion, null when the reply had no PromotionDetails.
     */
    public String getCode() {
        return marketingCode;
    }

    public String getName() {
        return marketingCodeDescription;
    }
}
