/*
 * Acts as a discount that never changes prices but carries the loyalty card through a sale and
 * reports points for it. filterItems sorts receipt lines into purchase and redemption lists by
 * code prefix; transactionVerify then resolves the card account, checks its status and sends the
 * receipt through refundPurchase or processPurchase, storing the returned receiptStatus and a
 * success flag. getAwardInfo wraps that receiptStatus and onReceiptPrinted uses the flag to update
 * the points display, so both depend on transactionVerify having run first. Most other Discount
 * methods give fixed answers or do nothing.
 */
package unnamed;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.RoundingMode;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class LoyaltySaleHandler implements Discount {
    private final PaybackLoyalty context;
    private final boolean cardPresent;
    private String cardCode;
    private LoyaltyCard cardAccount;
    private String cardNumber = null;
    /**
     * Null until a refund or purchase send has succeeded or failed; getAwardInfo passes it on as
     * is, so before that the award result has no details.
     */
    private RedemptionValue receiptStatus = null;
    private PaymentContext paymentSource = null;
    private List purchaseItems = new ArrayList();
    private List redemptionItems = new ArrayList();
    private final String purchasePrefix;
    private final String redemptionPrefix;
    private String lastCardCode;
    private ArrayList coupons = new ArrayList();
    private ArrayList rewardItems = new ArrayList();
    private LoyaltyService pointsDisplay = null;
    /**
     * Null means no refund or purchase send was tried, and onReceiptPrinted then leaves the
     * display alone; both send paths set it to true or false.
     */
    private Boolean refundSucceeded = null;

    LoyaltySaleHandler(PaybackLoyalty config, boolean isCardPresent, String cardCode, LoyaltyCard loyaltyAccount, String cardNumber, PaymentContext sourceOfPayment, String purchasePrefix, String redemptionPrefix, LoyaltyService pointsDisplay) {
        this.context = config;
        this.cardPresent = isCardPresent;
        this.cardCode = cardCode;
        this.cardAccount = loyaltyAccount;
        this.cardNumber = cardNumber;
        this.paymentSource = sourceOfPayment;
        this.purchasePrefix = purchasePrefix;
        this.redemptionPrefix = redemptionPrefix;
        this.pointsDisplay = pointsDisplay;
    }

    @java.lang.Override
    public java.lang.String getDescription() {
        return "";
    }

    @java.lang.Override
    public int getId() {
        return -1;
    }

    @Override
    public boolean isCardPresent() {
        return this.cardPresent;
    }

    @Override
    public String getCardNumber() {
        return this.cardNumber;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public Option[] getRewardOptions() {
        return (Option[]) rewardItems.toArray(new Option[rewardItems.size()]);
    }

    @Override
    public Option[] getExtraOptions() {
        return new Option[0];
    }

    @Override
    public CardHolder getCardHolder() {
        return cardAccount;
    }

    @Override
    public LoyaltyProgram getLoyaltyProgram() throws ItemAccessException {
        // Falls back to an empty card when a card is present but no account was resolved; with
        // neither, the error is thrown.
        if (cardAccount != null) {
            return new PaybackLoyaltyProgram(cardAccount);
        }
        if (cardPresent) {
            return new PaybackLoyaltyProgram(new LoyaltyCard(""));
        }
        throw new ItemAccessException("Karta klienta nie została poprawnie przypisana.");
    }

    @java.lang.Override
    public INumber getDiscountAmount() {
        return TNumbersFactory.ZERO;
    }

    @Override
    public void onItemsChanged(Basket paragon, int[] itemKeys) {
    }


    @Override
    public void onBasketChanged(Basket paragon) {
    }

    @Override
    public AwardInfo getAwardInfo(DocumentHeader info, Event paragon) {
        return new LoyaltyAwardResult(context, paragon, this.cardAccount, this.receiptStatus);
    }

    @Override
    public void onReceiptPrinted(boolean printOrder, Event paragon) {

        if (refundSucceeded != null) {
            updatePointsDisplay(paragon, refundSucceeded);
        }
    }

    @Override
    public DiscountResult2 calculateDiscount(Basket paragon) {
        return new EmptyDiscount(false, false, "");
    }

    @Override
    public void transactionVerify(Event paragon, EventListener eventListener) throws ItemAccessException {

        //brak karty - nie ma nic do roboty
        if ((!cardPresent || cardCode == null || cardCode.isEmpty())
                &&
                (paragon.getCardNumber() == null || paragon.getCardNumber().length() == 0)) {
            return;
        }

        // When no card code was read at the terminal, the account is looked up by the receipt's
        // card number, which then becomes the card code. Lookup errors are only logged, and
        // verification goes on with the previous cardAccount.
        if (!cardPresent || (cardCode == null || cardCode.isEmpty()))
            try {
                AliasDashboardResponse response = context.getCardService().getAliasDashboard(paragon.getCardNumber());
                cardAccount = new LoyaltyCard(paragon.getCardNumber(), response);
                this.cardCode = paragon.getCardNumber();
            } catch (SocketTimeoutException | NoSuchFieldException | ConfigurationException | SoapFaultException2 ex) {
                context.getLogger().log(Level.WARNING, ex.getMessage());
                ex.printStackTrace();
            }


        // A status of 0 or below, or exactly 200, passes; any other positive status stops
        // verification with the account's message.
        if ((cardAccount != null) && (cardAccount.getStatus() > 0) && (cardAccount.getStatus() != 200)) {
            throw new ItemAccessException(cardAccount.getMessage());
        }

        // A redemption goes to refundReceipt only when the card holder has a non-empty number; a
        // redemption without one, that is not also a purchase or refund, does nothing here.
        if (paragon.isRedemption() && (getCardHolder() != null) && (getCardHolder().getNumber() != null) && (getCardHolder().getNumber().length() > 0)) {
            refundReceipt(paragon, eventListener);
        } else if (paragon.isPurchase() || paragon.isRefund()) {
            context.getLogger().log(Level.FINER, "-> transactionVerify()");
            // Purchase and refund events are only sent when the receipt itself carries a card
            // number.
            if (hasCardCode(paragon)) {
                try {
                    sendPurchaseEvent(paragon, eventListener);
                } catch (SoapFaultException2 ex) {
                    throw new ItemAccessException(ex.getMessage());
                }
            }
        }
        context.getLogger().log(Level.FINER, "<- transactionVerify()");
    }

    /**
     * Sends the refund for the receipt's paid amount and points under the card holder's number; on
     * success the response becomes receiptStatus and is attached to the event.
     * NoSuchFieldException and LoyaltyException, which include the stored-for-later case, set the
     * flag to false and are rethrown as ItemAccessException; other exceptions leave the flag
     * unchanged.
     */
    public void refundReceipt(Event paragon, EventListener eventListener) throws ItemAccessException {
        context.getLogger().log(Level.FINER, "-> transactionVerify_receiptRefund()");
        try {
            RefundPurchaseEventResponse response = context.getCardService().refundPurchase(paragon, eventListener, paragon.getPaidAmount(), paragon.getPointsToAward(), getCardHolder().getNumber());

            refundSucceeded = true;

            this.receiptStatus = new RedemptionValue(response, paragon.getCardNumber());

            paragon.setRedemptionValue(this.receiptStatus);

        } catch (NoSuchFieldException | LoyaltyException ex) {
            refundSucceeded = false;
            throw new ItemAccessException(ex.getMessage());
        }
    }

    private void sendPurchaseEvent(Event paragon, EventListener eventListener) throws SoapFaultException2 {

        INumber newPointsBalance = TNumbersFactory.createNumber(0);
        INumber awardedPoints = TNumbersFactory.createNumber(0);
        try {
            // Despite its name this holds the summed amount of counted items, sent as the payment
            // amount; awarded points are that sum divided by points per unit, rounded down to
            // whole points. Example: 25.90 with 2 per unit gives 12.95, sent as 12.
            newPointsBalance = calculatePoints(paragon);
            awardedPoints = newPointsBalance.divide(TNumbersFactory.createNumber(context.getCardService().getPointsPerUnit()), 0, RoundingMode.DOWN);
            String ref = paymentSource.getPaymentReference(paragon);
            
            ProcessPurchaseAndPromotionEventResponse response = context.getCardService().processPurchase(
            		paragon, 
            		eventListener, 
            		newPointsBalance, 
            		awardedPoints, 
            		ref,
                    purchaseItems, 
                    paymentSource);
            
            // The same flag is set for purchases, so onReceiptPrinted updates the display after
            // them too.
            refundSucceeded = true;

            this.receiptStatus = new RedemptionValue(response, paragon.getCardNumber());

            paragon.setRedemptionValue(this.receiptStatus);
        } catch (Exception ex) {
            refundSucceeded = false;
            receiptStatus = new RedemptionValue(paragon.getCardNumber(), awardedPoints);
            context.getLogger().log(Level.WARNING, ex.getMessage());
            ex.printStackTrace();
        }
        // Coupons are requested whatever the purchase outcome; a null answer from
        // getCouponsOnReceipt makes the call on it throw, which is logged, and coupons keeps its
        // earlier list.
        try {
            this.coupons = context.getCardService().getCouponsOnReceipt(paragon, paragon.getCardNumber()).getCoupons();
        } catch (Exception ex) {
            context.getLogger().log(Level.WARNING, ex.getMessage());
        }

    }

    /**
     * Picks the lookup key by event type, the reference number for a refund and the card number
     * otherwise, and passes the first two returned indexes with the success flag to the display,
     * so the array needs at least two entries. DataException is only logged.
     */
    private void updatePointsDisplay(Event paragon, boolean accountingSucceeded) {
        try {
            int[] indexy = null;
            if (paragon.isRefund()) {
                indexy = ContextHolder.getInstance().lookupIndexes(paragon.getReferenceNumber());
            } else {
                indexy = ContextHolder.getInstance().lookupIndexes(paragon.getCardNumber());
            }
            pointsDisplay.showPoints(accountingSucceeded, indexy[0], indexy[1]);
        } catch (DataException ex) {
            context.getLogger().log(Level.WARNING, ex.getMessage(), ex);
            ex.printStackTrace();
        }
    }

    public ArrayList getCoupons() {
        return coupons;
    }

    /**
     * Sums the amounts of items that are not special, voided or coupons, reading each amount
     * before replacing it with itself divided by points per unit to 4 decimals. Example: 10.00
     * with 2 per unit adds 10.00 to the sum and leaves 5.0000 on the item; a second call on the
     * same event would read the divided amounts.
     */
    public INumber calculatePoints(Event paragon) throws ItemAccessException {
        INumber newPointsBalance = TNumbersFactory.createNumber(0);
        for (int i = 0; i < paragon.getItemCount(); i++) {
            if ((!paragon.isSpecialItem(i)) && (!paragon.isPositionVoided(i)) && (!paragon.isCoupon(i))) {
                newPointsBalance = newPointsBalance.add(paragon.getItemAmount(i));
                paragon.setItemAmount(i, paragon.getItemAmount(i).divideStd(TNumbersFactory.createNumber(context.getCardService().getPointsPerUnit()), 4));
            }
        }
        return newPointsBalance;
    }

    public boolean hasCardCode(Event paragon) {
        return (paragon.getCardNumber() != null) && (paragon.getCardNumber().length() > 0);
    }

    @Override
    public void onPayment(PaymentType2 method, java.lang.String apprCode, Basket paragon) {
    }

    @Override
    public void onBasketOpened(Basket paragon) {
    }

    @Override
    public void onBasketClosed(Basket paragon) {
    }

    @Override
    public boolean isDiscountAllowed(DiscountType type, INumber value) {
        return true;
    }

    @Override
    public boolean isExclusive() {
        return false;
    }

    @Override
    public void setEnabled(boolean isOn) {
    }

    @Override
    public void setVisible(boolean isOn) {
    }

    @Override
    public List filterItems(Filter discounts) {
        // Codes matching the purchase prefix go only to purchaseItems, even if they also match the
        // redemption prefix. Items are appended on every call; this class never clears either
        // list.
        for (int i = 0; i < discounts.getItems().length; i++) {
            String code = discounts.getItems()[i].getCode();
            if (isPurchaseLine(code)) {
                this.purchaseItems.add(discounts.getItems()[i]);
                continue;
            }
            if (isRedemptionLine(code)) {
                this.redemptionItems.add(discounts.getItems()[i]);
            }
        }

        // The adapters cover every purchase item gathered so far, not only those from this call.
        List itemList = new ArrayList();
        for (ReceiptItemEntry item : (List<ReceiptItemEntry>) this.purchaseItems) {
            itemList.add(new ItemAdapter(item, true, ""));
        }

        return itemList;
    }

    private boolean isPurchaseLine(java.lang.String code) {
        // A null or empty prefix matches nothing; prefix "PB" matches code "PB-01".
        if ((purchasePrefix == null) || (purchasePrefix.length() == 0)) {
            return false;
        }
        return code.startsWith(purchasePrefix);
    }

    private boolean isRedemptionLine(java.lang.String code) {
        if ((redemptionPrefix == null) || (redemptionPrefix.length() == 0)) {
            return false;
        }
        return code.startsWith(redemptionPrefix);
    }

    @Override
    public boolean isApplicable() {
        return true;
    }

    @Override
    public void setDiscountValue(DiscountValue2 discountRate) {
    }

    @Override
    public DiscountValue2 getDiscountValue() {
        return DiscountFactory.create(DiscountType.NONE, TNumbersFactory.ZERO);
    }

    @Override
    public boolean isManualDiscount() {
        return false;
    }

    @Override
    public void applyPromotion(java.lang.String udid, DiscountValue2 amount, PromotionRule rule) {
    }

    @Override
    public boolean isPromotionApplied(java.lang.String code) {
        return false;
    }

    @Override
    public void setAmount(INumber amount) {
    }

    public void setLastCardCode(java.lang.String number) {
        this.lastCardCode = number;
    }

    /**
     * Returns the field itself, so callers see later additions and their changes reach this
     * handler.
     */
    public List getRedemptionItems() {
        return this.redemptionItems;
    }
}
