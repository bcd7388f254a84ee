/*
 * Builds the SOAP request that reports a sale to the loyalty service: customer alias, partner and
 * branch, receipt totals, payment type, coupon codes, one detail element per non-voided receipt
 * line and the points to book. The main constructor captures all values up front; buildRequest
 * then reads them together with the Event receipt and the product catalog, while
 * buildPurchaseItems and getPaymentType pull per-line and payment data from that receipt. Lookups
 * that throw are printed and skipped, so a request is still produced with the affected elements
 * left out. The class also acts as a TransactionEvent carrying an id and an attempts counter.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.pos72db.ProductGroup;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class ProcessPurchaseAndPromotionEventRequest implements TransactionEvent,Comparable {
    private String referenceCode = null;
    private String alias = null;
    private String partnerShortName;
    private String branchShortName;
    private String receiptNumber = null;
    private DateTime effectiveDate;
    private int communicationChannel = 1;
    private INumber rewardableAmount;
    private String rewardableCurrency;
    private INumber totalPurchaseAmount;
    private String totalPurchaseCurrency;
    /**
     * TransactionType 100 is sent in Transactions for this request; RefundPurchaseEvent sends 102
     * instead.
     */
    private int transactionType = 100;
    private INumber loyaltyAmount;
    /**
     * Points currency code sent both with the total points and with every purchase item.
     */
    private String loyaltyCurrency = "PBP";
    private XmlNode response = null;
    private int attempts = 0;
    private Event receipt;
    private final String amountFormat = "0.00";
    private List coupons;
    private IProductCatalog productCatalog;
    private String id;

    public ProcessPurchaseAndPromotionEventRequest(String referenceCode, String alias, String partnerShortName,
                                                   String branchShortName, String receiptNumber, DateTime effectiveDate,
                                                   INumber rewardableAmount, String rewardableCurrency, INumber totalPurchaseAmount,
                                                   String totalPurchaseCurrency, INumber loyaltyAmount, Event receipt,
                                                   List coupons, IProductCatalog productCatalog) {
        this.referenceCode = referenceCode;
        this.alias = alias;
        this.partnerShortName = partnerShortName;
        this.branchShortName = branchShortName;
        this.receiptNumber = receiptNumber;
        this.effectiveDate = effectiveDate;
        this.rewardableAmount = rewardableAmount;
        this.totalPurchaseAmount = totalPurchaseAmount;
        // A negative total, for example -12.50, is replaced by zero, so TotalPurchaseLegalValue
        // never carries a negative amount; the rewardable amount is passed through unchanged.
        if (this.totalPurchaseAmount.isNegative())
            this.totalPurchaseAmount = TNumbersFactory.createNumber(0);
        this.rewardableCurrency = rewardableCurrency;
        this.totalPurchaseCurrency = totalPurchaseCurrency;
        this.loyaltyAmount = loyaltyAmount;
        this.receipt = receipt;
        this.coupons = coupons;
        this.productCatalog = productCatalog;
    }

    /**
     * Holds only a response node; every request field stays unset.
     */
    public ProcessPurchaseAndPromotionEventRequest(XmlNode response) {
        this.response = response;
    }

    public SoapElement buildRequest(SoapElement root) {
        // Resets the counter shared with ReverseDirectRedemptionEventRequest, so the first
        // redemption number built after this purchase request has no numeric suffix.
        RedemptionRequest.receiptSequence = 0;
        SoapElement request = new SoapElement("typ:ProcessPurchaseAndPromotionEventRequest", "");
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
        // BranchShortName is sent only when non-empty; null and empty both leave it out.
        if (branchShortName != null && branchShortName.length() > 0)
            partner.addChild("typ1:BranchShortName", this.branchShortName);
        collectEventData.addChild(partner);
        collectEventData.addChild("typ1:EffectiveDate", this.effectiveDate.format("yyyy-MM-dd'T'HH:mm:ssXXX"));
        collectEventData.addChild("typ1:ReceiptNumber", this.receiptNumber);
        collectEventData.addChild("typ1:CommunicationChannel", String.valueOf(this.communicationChannel));
        // PartnerCustomerNumber comes from the cashier identifier on the receipt; if that lookup
        // throws, the element is left out and building goes on.
        try {
            collectEventData.addChild("typ1:PartnerCustomerNumber", receipt.getCashierNameByType(CashierNameType.cnIdentifier));
        } catch (ItemAccessException exc) {
            exc.printStackTrace();
        }
        request.addChild(collectEventData);
        request.addChild("typ:PurchaseEventType", "1");
        SoapElement rewardableValue = new SoapElement("typ:RewardableLegalValue", "");
        rewardableValue.addChild("typ1:LegalAmount", this.rewardableAmount.toStringFormatted(amountFormat));
        rewardableValue.addChild("typ1:LegalCurrency", this.rewardableCurrency);
        request.addChild(rewardableValue);
        SoapElement totalPurchaseValue = new SoapElement("typ:TotalPurchaseLegalValue", "");
        totalPurchaseValue.addChild("typ1:LegalAmount", this.totalPurchaseAmount.toStringFormatted(amountFormat));
        totalPurchaseValue.addChild("typ1:LegalCurrency", this.totalPurchaseCurrency);
        request.addChild(totalPurchaseValue);
        // PaymentType is optional: a null code from getPaymentType, or any exception while reading
        // payments, leaves the element out.
        try {
            String paymentType = getPaymentType();
            if (paymentType != null)
                request.addChild("typ:PaymentType", paymentType);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        // Each coupon becomes its own CouponCodes element holding the code of that
        // ReceiptItemEntry; list elements of another type make the cast throw.
        if (coupons != null && coupons.size() > 0)
            coupons.forEach(e -> request.addChild("typ:CouponCodes",((ReceiptItemEntry)e).getCode()));
        // Purchase item elements are appended in receipt order, after the coupon codes and before
        // Transactions.
        buildPurchaseItems().forEach(e -> request.addChild((SoapElement)e));
        SoapElement transactions = new SoapElement("typ:Transactions", "");
        transactions.addChild("typ1:TransactionType", String.valueOf(this.transactionType));
        SoapElement totalPoints = new SoapElement("typ1:TotalPoints", "");
        // Points are sent as a whole number from asInteger, with no decimal part.
        totalPoints.addChild("typ1:LoyaltyAmount", loyaltyAmount.asInteger().toString());
        totalPoints.addChild("typ1:LoyaltyCurrency", this.loyaltyCurrency);
        transactions.addChild(totalPoints);
        request.addChild(transactions);
        return request;
    }

    /**
     * Builds one PurchaseItemDetails element per receipt position that is not voided. Each group
     * of fields has its own try, so a failure in one group drops only the fields not yet added in
     * that group and the item is still added with whatever was set.
     */
    private List buildPurchaseItems() {
        List list = new ArrayList();
        for (int i=0; i<receipt.getItemCount(); i++) {
            SoapElement item = new SoapElement("typ:PurchaseItemDetails", "");
            // If checking the void flag throws, the position is treated as not voided and still
            // sent.
            try {
                if (receipt.isPositionVoided(i))
                    continue;
            } catch (ItemAccessException exc) {
                exc.printStackTrace();
            }
            try {
                // A null points amount is sent as the literal 0; otherwise the value is formatted
                // with no decimal places.
                item.addChild("typ1:PointsAmount", receipt.getPointsAmount(i) != null ? receipt.getPointsAmount(i).toStringFormatted("0") : "0");
            } catch (NumberFormatException|ItemAccessException exc) {
                exc.printStackTrace();
            }
            item.addChild("typ1:PointsCurrency",loyaltyCurrency);
            try {
                String name = receipt.getPositionDescription(i);
                // Descriptions longer than 60 characters are cut to their first 60; a 75-character
                // name is sent as characters 0 to 59.
                if (name.length() > 60)
                    name = name.substring(0, 60);
                // ArticleNumber and ArticleEanCode are both filled from the same article code.
                item.addChild("typ1:ArticleNumber", receipt.getArticleCode(i));
                item.addChild("typ1:ArticleDescription",name);
                item.addChild("typ1:ArticleEanCode",receipt.getArticleCode(i));
                if (receipt.getItemEntry(i) != null) {
                    String groupName = "";
                    String categoryName = "";
                    String departmentName = receipt.getItemEntry(i).getDepartmentName();
                    try {
                        // The product's group id resolves to a catalog entry used as the category,
                        // and that entry's parent is used as the group; if the category is not
                        // found, both names stay empty.
                        int groupId = ContextHolder.getInstance().getGroupId(receipt.getItemEntry(i).getProductId());
                        ProductGroup category = productCatalog.find(groupId);
                        if (category != null) {
                            categoryName = (category).getName();
                            ProductGroup group = productCatalog.find(category.getParentId().intValue());
                            if (group != null)
                                groupName = (group).getName();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Null or empty names are left out rather than sent as empty elements.
                    if (groupName != null && groupName.length() > 0)
                        item.addChild("typ1:PartnerProductGroupName", groupName);
                    if (categoryName != null && categoryName.length() > 0)
                        item.addChild("typ1:PartnerProductCategoryName", categoryName);
                    if (departmentName != null && departmentName.length() > 0)
                        item.addChild("typ1:DepartmentName", departmentName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Price, quantity and turnover use the two-decimal pattern and the tax rate a
                // whole-number pattern; the first call that throws ends this block, so the fields
                // after it, such as Currency, are then missing from the item.
                item.addChild("typ1:SingleTurnoverAmount", receipt.getPositionPrice(i).toStringFormatted(amountFormat));
                item.addChild("typ1:Quantity",receipt.getPositionQuantity(i).toStringFormatted(amountFormat));
                item.addChild("typ1:QuantityUnitCode",receipt.getUnit(i).getSymbol());
                item.addChild("typ1:TotalTurnoverAmount",receipt.getTotalTurnover(i).toStringFormatted(amountFormat));
                item.addChild("typ1:TotalRewardableAmount",receipt.isRewardable(i) ? "0.00" : receipt.getTotalTurnover(i).toStringFormatted("0.00"));
                item.addChild("typ1:VatAmount",receipt.getPositionTax(i).toStringFormatted("0.00"));
                item.addChild("typ1:VATRate",receipt.getPositionTaxRate(i).getRate().toStringFormatted("0"));
                item.addChild("typ1:Currency",totalPurchaseCurrency);
            } catch (Exception e) {
                e.printStackTrace();
            }
            list.add(item);
        }
        return list;
    }

    /**
     * Maps the form type of the first payment in the first payment group to the service's numeric
     * code; later payments are not looked at. Returns null when there is no group, the first group
     * has no payments, or the type has no case below.
     */
    private String getPaymentType() throws LoyaltyPositionException, PaymentException {
        String code = null;
        if (receipt.getPaymentGroups().size() > 0 && receipt.getPaymentGroups().get(0).getPaymentCount() > 0) {
            PaymentType2 type = receipt.getPaymentGroups().get(0).get(0).getPaymentForm().getType();
            switch (type) {
                case CASH:
                    code = "1";
                    break;
                case CREDIT:
                    code = "2";
                    break;
                case CARD:
                    code = "3";
                    break;
                case COUPON:
                    code = "4";
                    break;
                case CHECK:
                    code = "6";
                    break;
                case MONEY_TRANSFER:
                    code = "9";
                    break;
                case OTHER:
                    code = "99";
                    break;
                default: break;
            }
        }
        return code;
    }

    /**
     * Returns 0 only when alias, reference code and receipt number all match, and 1 at the first
     * field that differs; amounts and items are not compared.
     */
    public int compareReceipt(ProcessPurchaseAndPromotionEventRequest request) {
        if (!this.alias.equals(request.alias))
            return 1;
        if (!this.referenceCode.equals(request.referenceCode))
            return 1;
        if (!this.receiptNumber.equals(request.receiptNumber))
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

    /**
     * Sets the attempts counter directly; incrementAttempts then continues counting from this
     * value.
     */
    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    @Override
    public int getAttempts() {
        return attempts;
    }

    @Override
    public int compareTo(Object o) {
        return compareReceipt((ProcessPurchaseAndPromotionEventRequest)o);
    }
}
