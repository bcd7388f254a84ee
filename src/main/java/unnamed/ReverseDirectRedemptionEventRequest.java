/*
 * Builds the SOAP request that reverses a direct points redemption for an alias at a partner. Its
 * redemption number is built from redemptionBase plus a counter shared with other requests through
 * RedemptionRequest.receiptSequence, which the purchase request resets to zero.
 */
package unnamed;

public class ReverseDirectRedemptionEventRequest {
    private final String alias;
    private final String aliasType = "1";
    private final String partnerShortName;
    private final String branchShortName;
    private final DateTime effectiveTime;
    private final String receiptNumber;
    private final int communicationChannel = 1;
    private final String redemptionBase;

    public ReverseDirectRedemptionEventRequest(String alias, String partnerShortName, String branchShortName, String receiptNumber, String redemptionBase) {
        this.alias = alias;
        this.partnerShortName = partnerShortName;
        this.branchShortName = branchShortName;
        // Captured once at construction, so every build from this object sends the same
        // EffectiveTime.
        this.effectiveTime = DateFormatter.now();
        this.receiptNumber = receiptNumber;
        this.redemptionBase = redemptionBase;
    }

    public SoapElement buildRequest(SoapElement root) {
        SoapElement request = new SoapElement("typ:ReverseDirectRedemptionEventRequest", "");
        request.addChild(root);
        SoapElement authentication = new SoapElement("typ:Authentication", "");
        SoapElement identification = new SoapElement("typ1:Identification", "");
        identification.addChild(new SoapElement("typ1:Alias",this.alias));
        identification.addChild("typ1:AliasType","1");
        authentication.addChild(identification);
        request.addChild(authentication);
        SoapElement redemptionEvent = new SoapElement("typ:RedemptionEvent", "");
        SoapElement partner = new SoapElement("typ1:Partner", "");
        partner.addChild("typ1:PartnerShortName",this.partnerShortName);
        if (branchShortName != null && branchShortName.length() > 0)
            partner.addChild("typ1:BranchShortName",this.branchShortName);
        redemptionEvent.addChild(partner);
        redemptionEvent.addChild("typ1:EffectiveTime", this.effectiveTime.format("yyyy-MM-dd'T'HH:mm:ssXXX"));
        redemptionEvent.addChild("typ1:CommunicationChannel", String.valueOf(this.communicationChannel));
        request.addChild(redemptionEvent);
        // With base R1 and the counter just reset to 0, the first build sends R1_RED, the next
        // R1_RED_1, then R1_RED_2 and so on.
        request.addChild("typ:RedemptionNumber",this.redemptionBase + "_RED" + (RedemptionRequest.receiptSequence > 0 ? "_" + RedemptionRequest.receiptSequence : ""));
        // Incremented after the number is built, so the next builder that reads the shared counter
        // sees the new value.
        RedemptionRequest.receiptSequence++;
        return request;
    }
}
