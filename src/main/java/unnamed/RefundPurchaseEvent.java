/*
 * Builds the SOAP request for a refunded purchase: alias, partner and branch, receipt data, the
 * referenced receipt number, the refunded legal amount and the loyalty points. The constructor
 * stores all values and buildRequest assembles them in a fixed order without reading anything from
 * the receipt. Like the purchase request, it acts as a TransactionEvent with an id and an attempts
 * counter, and compareTo matches events by alias, customer id and receipt number.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

public class RefundPurchaseEvent implements TransactionEvent,Comparable {
    private final String amountFormat = "0.00";
    private String customerId = null;
    private String alias = null;
    private String partnerShortName;
    private String branchShortName;
    private String receiptNumber;
    private String referenceReceiptNumber = null;
    private DateTime effectiveDate;
    private int communicationChannel = 1;
    private INumber legalAmount;
    private String legalCurrency;
    /**
     * Transaction type 102 is sent in Transactions; the purchase request uses 100.
     */
    private int transactionType = 102;
    private INumber loyaltyAmount;
    private String loyaltyCurrency = "PBP";
    private XmlNode response = null;
    private int attempts = 0;
    private Event receipt;
    private String id;

    public RefundPurchaseEvent(String customerId, String alias, String partnerShortName, String branchShortName,
                               String receiptNumber, DateTime effectiveDate, INumber legalAmount, String legalCurrency,
                               INumber loyaltyAmount, String referenceReceiptNumber, Event receipt) {
        this.customerId = customerId;
        this.alias = alias;
        this.partnerShortName = partnerShortName;
        this.branchShortName = branchShortName;
        this.receiptNumber = receiptNumber;
        this.effectiveDate = effectiveDate;
        this.legalAmount = legalAmount;
        this.legalCurrency = legalCurrency;
        this.loyaltyAmount = loyaltyAmount;
        this.referenceReceiptNumber = referenceReceiptNumber;
        this.receipt = receipt;
    }

    /**
     * Holds only a response node; every request field stays unset.
     */
    public RefundPurchaseEvent(XmlNode response) {
        this.response = response;
    }

    public SoapElement buildRequest(SoapElement root) {
        SoapElement request = new SoapElement("typ:RefundPurchaseEventRequest", "");
        request.addChild(root);
        SoapElement authentication = new SoapElement("typ:Authentication", "");
        SoapElement identification = new SoapElement("typ1:Identification", "");
        identification.addChild(new SoapElement("typ1:Alias", this.alias));
        identification.addChild("typ1:AliasType", "1");
        authentication.addChild(identification);
        request.addChild(authentication);
        SoapElement collectEventData = new SoapElement("typ:CollectEventData", "");
        SoapElement partner = new SoapElement("typ1:Partner", "");
        partner.addChild("typ1:PartnerShortName", this.partnerShortName);
        // BranchShortName is left out when null or empty.
        if (branchShortName != null && branchShortName.length() > 0)
            partner.addChild("typ1:BranchShortName", this.branchShortName);
        collectEventData.addChild(partner);
        // EffectiveDate is the value passed to the constructor, formatted with seconds and a
        // time-zone offset.
        collectEventData.addChild("typ1:EffectiveDate", this.effectiveDate.format("yyyy-MM-dd'T'HH:mm:ssXXX"));
        collectEventData.addChild("typ1:ReceiptNumber", this.receiptNumber);
        collectEventData.addChild("typ1:CommunicationChannel", String.valueOf(this.communicationChannel));
        request.addChild(collectEventData);
        // PurchaseEventType is 1, the same value the purchase request sends.
        request.addChild("typ:PurchaseEventType", String.valueOf(1));
        // ReferenceReceiptNumber is sent as given, after PurchaseEventType and before
        // RefundLegalValue.
        request.addChild("typ:ReferenceReceiptNumber", referenceReceiptNumber);
        SoapElement refundLegalValue = new SoapElement("typ:RefundLegalValue", "");
        refundLegalValue.addChild("typ1:LegalAmount", legalAmount.toStringFormatted(amountFormat));
        refundLegalValue.addChild("typ1:LegalCurrency", this.legalCurrency);
        request.addChild(refundLegalValue);
        SoapElement transactions = new SoapElement("typ:Transactions", "");
        transactions.addChild("typ1:TransactionType", String.valueOf(this.transactionType));
        SoapElement totalPoints = new SoapElement("typ1:TotalPoints", "");
        // Points are sent as a whole number via asInteger.
        totalPoints.addChild("typ1:LoyaltyAmount", loyaltyAmount.asInteger().toString());
        totalPoints.addChild("typ1:LoyaltyCurrency", this.loyaltyCurrency);
        transactions.addChild(totalPoints);
        request.addChild(transactions);
        return request;
    }

    /**
     * Returns 0 only when alias, customer id and receipt number all match, and 1 at the first
     * difference; the reference receipt number and amounts are not compared.
     */
    public int compareReceipt(RefundPurchaseEvent event) {
        if (!this.alias.equals(event.alias))
            return 1;
        if (!this.customerId.equals(event.customerId))
            return 1;
        if (!receiptNumber.equals(event.receiptNumber))
            return 1;
        return 0;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public SoapElement getResponse() {
        return (SoapElement)response;
    }

    @Override
    public void incrementAttempts() {
        attempts++;
    }

    @Override
    public int getAttempts() {
        return attempts;
    }

    @Override
    public int compareTo(Object o) {
        return compareReceipt((RefundPurchaseEvent)o);
    }
}
