/*
 * Holds one direct points-redemption event and renders it as a SOAP
 * ProcessDirectRedemptionEventRequest element. The constructor stores the values and derives the
 * receipt number. buildRequest then attaches the caller's header, the token, partner and event
 * data, four amount blocks and one coupon code element per list entry. Points use currency PBP and
 * no decimals, money amounts use two decimals, and the communication channel is fixed.
 */
package unnamed;

import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;

public class RedemptionRequest {
    private final String partnerId;
    private final String channel = "1";
    private final String partnerShortName;
    private final String branchShortName;
    private final DateTime effectiveTime;
    private String receiptNumber;
    private final int version = 1;
    private final INumber loyaltyAmount;
    private final String loyaltyCurrency = "PBP";
    private final INumber legalAmount;
    private final String legalCurrency;
    private final INumber totalPurchase;
    private final String totalCurrency;
    private final INumber totalVat;
    private final String vatCurrency;
    private final String token;
    private final String amountFormat = "0.00";
    private final List couponCodes;
    /**
     * Static and shared by all instances, read in the constructor: receipt R1 becomes R1_RED when
     * it is 0 and R1_RED_2 when it is 2.
     */
    public static int receiptSequence = 0;

    public RedemptionRequest(String partnerId,
                             String token,
                             String partnerShortName,
                             String branchShortName,
                             DateTime effectiveTime,
                             String receiptNumber,
                             INumber loyaltyAmount,
                             INumber legalAmount,
                             String legalCurrency,
                             INumber totalPurchase,
                             String totalCurrency,
                             INumber totalVat,
                             String vatCurrency,
                             List couponCodes)
           {
        this.partnerId = partnerId;
        this.token = token;
        this.partnerShortName = partnerShortName;
        this.branchShortName = branchShortName;
        this.effectiveTime = effectiveTime;
        // The _RED suffix is always added, so a null receipt number yields null_RED.
        this.receiptNumber = receiptNumber + "_RED";
        if (RedemptionRequest.receiptSequence > 0) this.receiptNumber = this.receiptNumber + "_" + RedemptionRequest.receiptSequence;
        this.loyaltyAmount = loyaltyAmount;
        this.legalAmount = legalAmount;
        this.legalCurrency = legalCurrency;
        this.totalPurchase = totalPurchase;
        this.totalCurrency = totalCurrency;
        this.totalVat = totalVat;
        this.vatCurrency = vatCurrency;
        this.couponCodes = couponCodes;
    }
    /**
     * Children are added in a fixed order: header, Authentication, RedemptionEvent,
     * DirectRedemptionItemDetails, then the CouponCodes entries.
     */
    public SoapElement buildRequest(SoapElement header) {
        SoapElement request =
                new SoapElement("typ:ProcessDirectRedemptionEventRequest", "");
        request.addChild(header);
        SoapElement authentication = new SoapElement("typ:Authentication", "");
        authentication.addChild("typ1:Token", this.token);
        request.addChild(authentication);
        SoapElement redemptionEvent = new SoapElement("typ:RedemptionEvent", "");
        SoapElement partner = new SoapElement("typ1:Partner", "");
        partner.addChild(
                "typ1:PartnerShortName", this.partnerShortName);
        // BranchShortName is emitted only when non-null and non-empty, while PartnerShortName is
        // always emitted.
        if (this.branchShortName != null) {
            if (this.branchShortName.length() > 0) {
                partner.addChild(
                        "typ1:BranchShortName", this.branchShortName);
            }
        }
        redemptionEvent.addChild(partner);
        // XXX renders the zone offset with a colon, e.g. +01:00, and the time has seconds
        // precision.
        redemptionEvent.addChild("typ1:EffectiveTime", this.effectiveTime.format( "yyyy-MM-dd'T'HH:mm:ssXXX"));
        redemptionEvent.addChild("typ1:ReceiptNumber", this.receiptNumber);
        redemptionEvent.addChild("typ1:CommunicationChannel", String.valueOf(this.channel));
        request.addChild(redemptionEvent);

        SoapElement itemDetails = new SoapElement("typ:DirectRedemptionItemDetails", "");
        SoapElement redemptionLoyaltyValue = new SoapElement("typ1:RedemptionLoyaltyValue", "");
        // Points are written with pattern 0, i.e. no decimal places; money amounts below use
        // amountFormat with two.
        redemptionLoyaltyValue.addChild("typ1:LoyaltyAmount",
                this.loyaltyAmount.toStringFormatted("0"));
        redemptionLoyaltyValue.addChild("typ1:LoyaltyCurrency", this.loyaltyCurrency);
        itemDetails.addChild(redemptionLoyaltyValue);
        SoapElement redemptionLegalValue = new SoapElement("typ1:RedemptionLegalValue", "");
        redemptionLegalValue.addChild("typ1:LegalAmount",
                this.legalAmount.toStringFormatted(this.amountFormat));
        redemptionLegalValue.addChild("typ1:LegalCurrency", this.legalCurrency);
        itemDetails.addChild(redemptionLegalValue);
        // TotalPurchaseValue and TotalVatValue reuse the LegalAmount and LegalCurrency element
        // names under different parents.
        SoapElement totalPurchaseValue = new SoapElement("typ1:TotalPurchaseValue", "");
        totalPurchaseValue.addChild("typ1:LegalAmount",
                this.totalPurchase.toStringFormatted(this.amountFormat));
        totalPurchaseValue.addChild("typ1:LegalCurrency", this.totalCurrency);
        itemDetails.addChild(totalPurchaseValue);
        SoapElement totalVatValue = new SoapElement("typ1:TotalVatValue", "");
        totalVatValue.addChild("typ1:LegalAmount",
                this.totalVat.toStringFormatted(this.amountFormat));
        totalVatValue.addChild("typ1:LegalCurrency", this.vatCurrency);
        itemDetails.addChild(totalVatValue);
        request.addChild(itemDetails);
        // Each list entry is cast to ReceiptItemEntry, so any other element type throws
        // ClassCastException; codes are added directly under the request, after the item details.
        if (this.couponCodes != null) {
            if (couponCodes.size() > 0) couponCodes.forEach(
                    field -> request.addChild("typ:CouponCodes", ((ReceiptItemEntry) field).getCode()
                    ));
        }
        return request;
    }
}
