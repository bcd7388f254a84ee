/*
 * Builds the SOAP body that asks for the coupons available to a customer alias at a partner,
 * stamped with the current time as the reference date.
 */
package unnamed;

public class CouponsOnReceiptRequest {
    private String alias = null;
    private String partnerShortName;
    private String branchShortName;
    private Event receipt;


    public CouponsOnReceiptRequest(String alias, String partnerShortName, String branchShortName, Event receipt) {
        this.alias = alias;
        this.partnerShortName = partnerShortName;
        this.branchShortName = branchShortName;
        this.receipt = receipt;
    }

    /**
     * Appends root first, then authentication by alias with AliasType 1, then ReferenceDate read
     * from the clock at call time, then a coupon filter on the partner short name only; each call
     * therefore sends a fresh ReferenceDate.
     */
    public SoapElement buildRequest(SoapElement root) {
        SoapElement request = new SoapElement("typ:GetCouponsOnReceiptRequest", "");
        request.addChild(root);
        SoapElement authentication = new SoapElement("typ:Authentication", "");
        SoapElement identification = new SoapElement("typ1:Identification", "");
        identification.addChild(new SoapElement("typ1:Alias", this.alias));
        identification.addChild("typ1:AliasType", "1");
        authentication.addChild(identification);
        request.addChild(authentication);
        request.addChild("typ:ReferenceDate", DateFormatter.now().format("yyyy-MM-dd'T'HH:mm:ssXXX"));
        SoapElement couponFilter = new SoapElement("typ:CouponFilter", "");
        SoapElement partner = new SoapElement("typ1:Partner", "");
        partner.addChild("typ1:PartnerShortName", this.partnerShortName);
        couponFilter.addChild(partner);
        request.addChild(couponFilter);
        return request;
    }

}
