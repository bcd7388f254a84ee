/*
 * Carries one fuel sale from a dispenser through payment into a WZ_PETROL document. The
 * constructor copies the dispenser's sale data once, so later changes to the dispenser do not
 * reach it. openDocument must run before addFleetItem, applyFleetCard, closeDocument or
 * finishSale, because it creates document and itemEntry; finishSale also needs payment to be set.
 * handleResponse advances the payment status. Cancel attempts run on their own threads and share
 * status, running and lastAttemptTime with this object, which is why those fields are volatile.
 */
package unnamed;

import java.util.logging.Level;

import lombok.SneakyThrows;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class FuelSaleDocument {
    /**
     * Twenty seconds must pass between cancel attempts; isRetryDue measures this from
     * lastAttemptTime.
     */
    final long cancelIntervalMs = 20 * 1000L;
    volatile PaymentState status;
    private final long createdTime;
    /**
     * Set at construction and after each CancelPaymentTask attempt, so the first retry is due 20 s
     * after creation.
     */
    volatile long lastAttemptTime;
    private boolean locked;
    boolean finished;
    /**
     * True while a CancelPaymentTask is running; the task itself sets and clears it.
     */
    volatile boolean running = false;
    SparkClient gateway;
    AppLogger logger;
    private String fleetCode;
    private String fleetCodeOne;
    private String fleetCodeTwo;

    private String aviaFleetCode;
    String sessionId;
    String transactionId = "";
    String authCode = "";
    String receiptNumber = "";
    String pendingStatus = "";
    Receipt2 document;
    PositionList documentState;
    private ReceiptPosition itemEntry;
    FiscalDocument payment;
    final String dispenserName;
    private final int dispenserNo;
    private final String saleId;
    private final String hoseCode;
    private final String tankCode;
    private final String fuelCode;
    private final INumber fuelQuantity;
    private final INumber fuelPrice;
    final String lockCode;
    SalesPaymentHelper receiptBuilder;

        FuelSaleDocument(SparkClient gateway, AppLogger logger, DispenserInfo dispenserInfo, String fleetCode, String fleetCodeOne, String fleetCodeTwo, String aviaFleetCode, String sessionId) {
        this.gateway=gateway;
        this.logger=logger;
        this.fleetCode=fleetCode;
        this.fleetCodeOne=fleetCodeOne;
        this.fleetCodeTwo=fleetCodeTwo;
        this.aviaFleetCode = aviaFleetCode;

        this.sessionId=sessionId;
        this.receiptBuilder=new SalesPaymentHelper();

        status=PaymentState.INITIALIZED;
        createdTime=System.currentTimeMillis();
        lastAttemptTime=System.currentTimeMillis();
        locked = false;
        finished = false;

        dispenserName= dispenserInfo.getName();
        dispenserNo= dispenserInfo.getNumber();
        saleId= dispenserInfo.getSaleId();
        hoseCode= dispenserInfo.getHoseCode();
        tankCode = dispenserInfo.getTankCode();
        fuelCode = dispenserInfo.getFuelCode();
        fuelQuantity= dispenserInfo.getFuelQuantity();
        // getFuelPrice may compute the price from value and quantity, so the copied price can be a
        // derived one.
        fuelPrice= dispenserInfo.getFuelPrice();
        lockCode= dispenserInfo.getLockCode();
    }

    public PaymentState getStatus(){
        return status;
    }
    public long getCreatedTime(){
        return createdTime;
    }
    public String getAuthCode(){return authCode;}
    public int getDispenserNo() {
        return dispenserNo;
    }
    public String getSaleId() {
        return saleId;
    }
    /** The value of the dispensed fuel: quantity times price. */
    public INumber getFuelValue() {
        // For example, quantity 10.005 at price 6.15 gives 61.53075, which rounds to 61.53.
        return fuelQuantity.multiply(fuelPrice).round(2);
    }
    public boolean isLocked(){return locked;}
    public void setLocked(boolean locked){
        this.locked=locked;
    }

    public boolean isRunning() {
        return this.running;
    }

    public void startCancelAsync(){
        new Thread(new CancelAsyncTask(this)).start();
    }

    public void retryCancelIfDue() {

        // No new attempt is started while one is running, even when the interval has passed.
        if (running) return;
        if (isRetryDue()) {
            new Thread(new CancelPaymentTask(this)).start();
        }

    }

    public boolean isRetryDue(){
        return System.currentTimeMillis()-lastAttemptTime>=cancelIntervalMs;
    }

    /**
     * Maps a gateway status onto PaymentState. PAID, or CLOSED when check is true, accepts the
     * payment only if it is not already accepted or closed, so at most one PaymentAcceptTask
     * starts per acceptance. Otherwise ERROR sets PAYMENT_ERROR and CLOSED sets DOCUMENT_CLOSED;
     * for example, CLOSED with check true on an already accepted payment ends as DOCUMENT_CLOSED.
     * Any other status leaves the state unchanged.
     */
    public void handleResponse(JsonObject paid,boolean check){
        String statusPayment = paid.optString("status");
        if ((("PAID".equals(statusPayment)) || (("CLOSED".equals(statusPayment) && check))) && (status != PaymentState.PAYMENT_ACCEPTED) && (status != PaymentState.DOCUMENT_CLOSED)) {
            // The status is set before the thread starts, so a concurrent call already sees the
            // payment as accepted.
            status=PaymentState.PAYMENT_ACCEPTED;
            new Thread(new PaymentAcceptTask(this, paid)).start();
        }
        else if ("ERROR".equals(statusPayment)){
            status=PaymentState.PAYMENT_ERROR;
        }
        else if ("CLOSED".equals(statusPayment)){
            status=PaymentState.DOCUMENT_CLOSED;
        }
    }

    /**
     * Cancels the document if it is still open, then releases it and drops document, documentState
     * and itemEntry so that openDocument can start again. Failures are logged, not thrown, and any
     * references not yet cleared stay set.
     */
    public void cancelDocument() {
        logger.log(Level.INFO, "Anulowanie dokumentu");
        try {
            if ((this.document != null) && (!this.document.isClosed())){
                this.document.cancel(true, null);
            }
            if (this.document != null) {
                this.document.release();
                this.document = null;
            }
            this.documentState = null;
            this.itemEntry = null;
        }
        catch (Exception e) {
            logger.log(Level.WARNING, "Błąd podczas anulowania dokumentu: " + e.getLocalizedMessage(), e);
        }
    }

    /**
     * Reads the receipt-dialog flag, the new-card flag and the discount mode from AppContext, then
     * builds the document with DocumentCallbacks and opens it. It adds the single position that
     * addFleetItem fills later, and sets the document kind to JakWZ.
     */
    final void openDocument() throws LoyaltyPositionException, CardException {
        boolean showReceiptDialog = AppContext.get().isShowReceiptDialog();

        boolean newCard = AppContext.get().isNewCard();

        DiscountMode2 discountMode = AppContext.get().getDiscountMode();

        document = SummaryFactory.create(Tristate.YES,true,showReceiptDialog,false,true,true,false,new DocumentCallbacks(this),false,newCard,false,TNumbersFactory.ZERO, TNumbersFactory.ZERO,false, BooleanOption.NO,false,false,false,false,false,false,discountMode,0,false);
        document.open();
        documentState = document.getPositions();
        itemEntry = documentState.addPosition(true);
        document.getCustomerService();
        document.setDocumentKind(DocumentKind.JakWZ);
    }

    @SneakyThrows
    private void applyAviaCard(String card) {
        // Only the card type "AVIA", in any case, selects aviaFleetCode. Any other value raises an
        // exception, which @SneakyThrows lets escape without a throws clause.
        if ("AVIA".equalsIgnoreCase(card)) {
            document.getCustomerService().selectByCode(aviaFleetCode, null);

        } else {
            throw new Exception("Nieznany typ karty flotowej");
        }
    }

    // Selects the customer code matching the fleet card number
    final void applyFleetCard(String panFleet) {
        // Any number other than the two fixed ones, including null, falls back to fleetCode.
        if ("9902842000013".equals(panFleet)) {
            document.getCustomerService().selectByCode(fleetCodeOne, null);
        }
        else if ("9902842000020".equals(panFleet)) {
            document.getCustomerService().selectByCode(fleetCodeTwo, null);
        }
        else {
            document.getCustomerService().selectByCode(fleetCode, null);
        }
    }

    /**
     * Marks the document as closing and clears its discount through the InvoiceTarget cast, so
     * document must implement that type.
     */
    final void closeDocument() throws LoyaltyPositionException {
        ((InvoiceTarget)document).setClosing(true);
        ((InvoiceTarget)document).setDiscount((Discount)null);
    }

    final void addFleetItem() throws LoyaltyPositionException {
        // Looks up fuelCode with a FuelItemInfo carrying the copied quantity and price, so the
        // line takes those values without prompts. Any result other than PRODUCT_FOUND fails with
        // ITEM_NOT_FOUND before the line is touched.
        ProductSearch saleItem = itemEntry.getLineEditor();
        FuelItemInfo item = new FuelItemInfo(fuelQuantity, fuelPrice);
        SearchResult resultRight = saleItem.find(fuelCode, item, SearchMode.NO, false);
        if (resultRight != SearchResult.PRODUCT_FOUND) {
            throw new LoyaltyPositionException(SaleError.ITEM_NOT_FOUND);
        }
        // The dispenser number is padded to two digits; for example, 3 becomes "03".
        itemEntry.setDispenserNumber(String.format("%02d", dispenserNo));
        itemEntry.setHoseCode(hoseCode);
        itemEntry.setTankCode(tankCode);
        itemEntry.confirm();
        // Recalculating after confirm makes the amount due include the new line before finishSale
        // reads it.
        document.recalculate();
    }

    final void finishSale() throws LoyaltyPositionException {

        // The fleet card number is copied only when it is present and not blank.
        if (payment.getFleetCardNumber()!=null&&!payment.getFleetCardNumber().isBlank()) {
            document.setFleetCardNumber(payment.getFleetCardNumber());
        }

        document.setBuyerTaxId("");
        document.setBuyerName("");
        if (authCode!=null) {
            document.setAuthorizationCode(authCode);
        }
        // For a non-fleet sale, the whole amount due is added to the payment form of the default
        // currency. Totals are then recalculated from the form, to the currency, to the currency
        // list.
        if (!payment.isFleet()) {
            INumber wzToPay = document.getCurrencies().getToPay();
            CurrencyList currList = document.getCurrencies();
            Currency2 curr = receiptBuilder.findDefaultCurrency(document);
            PaymentForm paymentForm = receiptBuilder.findPaymentForm(curr);
            paymentForm.setAmount(paymentForm.getAmount().add(wzToPay));
            paymentForm.recalculate();
            curr.recalculate();
            currList.recalculate();
        } else {
            try {
                PaymentFormDefinition fleetPaymentForm = null;
                // A fleet sale uses the first payment form whose name contains both "avia" and
                // "flota", ignoring case.
                for (PaymentFormDefinition paymentFormT : new PaymentFormService(AppLauncher.localDatabase()).getPaymentForms()) {

                    if ((paymentFormT.getName().toLowerCase().contains("avia")) && (paymentFormT.getName().toLowerCase().contains("flota"))) {
                        fleetPaymentForm = paymentFormT;
                        break;
                    }

                }
                if (fleetPaymentForm == null) {
                    // Without such a form the sale fails before the document is finished.
                    throw new Exception("Brak formy płatniczej");
                }

                INumber wzToPay = document.getCurrencies().getToPay();
                Currency2 curr = receiptBuilder.findDefaultCurrency(document);

                // The entry starts at zero; assign gives it the whole amount due with the fleet
                // form, and it becomes the document's only payment entry.
                PaymentEntry payment = new PaymentEntry(curr.getCurrency(), TNumbersFactory.ZERO, TNumbersFactory.ZERO);
                payment.assign(fleetPaymentForm, "", wzToPay);
                ((InvoiceTarget)document).setPayments(new PaymentEntry[]{payment});

            } catch (Exception e) {
                logger.log(Level.SEVERE, "Błąd przypisania formy płatniczej dla transakcji flotowej", e);
                // Any failure here, including a missing form, is logged and rethrown as
                // IllegalStateException, so document.finish is never reached.
                throw new IllegalStateException("Błąd przypisania formy płatniczej dla transakcji flotowej", e);
            }
        }
        ScoOperationCallback callback = new ScoOperationCallback();
        DefaultDialogHandler dialogHandler = receiptBuilder.createHandler();
        document.finish(callback, dialogHandler, DocumentType2.WZ_PETROL);
        // Blocks until the callback reports that finishing is complete; only then is finished set.
        callback.waitForCompletion();
        finished=true;
    }
}
