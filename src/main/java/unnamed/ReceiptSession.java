/*
 * Holds the state of one self-service receipt: the receipt itself, its position list, the editable
 * position used to add lines and the coupon session. It exposes the operations a command handler
 * invokes on that state. Most operations open a receipt lazily; payment and line removal instead
 * require one to be open. Adding products and paying run on new threads through task objects that
 * read and write these package-private fields directly, and the volatile flags carry payment and
 * cancellation state across threads. Closing goes through closeReceipt, which applies loyalty
 * coupons and clears the references so isOpen turns false.
 */
package unnamed;

import java.util.logging.Level;

import lombok.SneakyThrows;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class ReceiptSession {

    ScoCommandHandler handler;
    AppLogger logger;
    PosSaleService helper;

    /**
     * receipt, positions and lastPosition are set together by openReceipt and cleared together by
     * closeReceipt; isOpen tests the first two.
     */
    Receipt2 receipt = null;
    PositionList positions = null;
    ReceiptPosition lastPosition = null;
    private CouponSession couponSession;
    /**
     * Volatile because task threads write these flags while the caller's thread reads them,
     * without locking.
     */
    volatile boolean stopRequested = false;
    volatile boolean busy = false;
    volatile boolean paying = false;

    // Konstruktor przekazujący wymagane zależności
    ReceiptSession(ScoCommandHandler handler, AppLogger logger, PosSaleService helper) {
        this.handler = handler;
        this.logger = logger;
        this.helper = helper;
    }

    public void markStopped() {
        this.stopRequested = true;
    }

    public boolean isOpen() {
        return (receipt != null && positions != null);
    }

    // Prosty getter do sprawdzenia czy proces płatności trwa
    public boolean isPaying() {
        return paying;
    }

    /**
     * Payment counts as complete only when a receipt is open with at least one position, nothing
     * remains to pay (remaining zero or negative) and something has been paid; for example,
     * remaining 0 with paid 0 gives false.
     */
    public boolean canPay() {
        if (receipt != null && positions != null) {
            if (positions.size() != 0) {
                if (receipt.getCurrencies().getRemaining().signum() != 1) {
                    if (receipt.getCurrencies().getPaid().isPositive()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reports the busy flag, which cancelReceipt sets after a successful close and openReceipt
     * clears.
     */
    public boolean isCancelled() {
        return busy;
    }

    public Object getReceiptData() {
        return PosSaleService.buildReceiptJson(receipt, positions);
    }

    /**
     * Any receipt still held is force-closed and released first, so calling this again starts a
     * fresh receipt rather than keeping the old one. Every failure is logged and rethrown as a
     * RECEIPT_ERROR PosException.
     */
    public void openReceipt() throws PosException {
        try {
            if (receipt != null) {
                receipt.close(true, null);
                receipt.release();
            }

            boolean b = AppContext.get().isPrintOnOpen();
            receipt = SummaryFactory.create(Tristate.YES,
                    true, b, false,
                    true, true, false,
                    new ReceiptCallbacks(this), false, false, false,
                    TNumbersFactory.ZERO, TNumbersFactory.ZERO,
                    false, BooleanOption.NO, false, false, false, false,
                    false, false, DiscountMode2.VDPR_STANDARD, 0, false);

            receipt.open();

            positions = receipt.getPositions();
            // This empty auto-commit position becomes the line editor that the add, weigh and
            // calculate operations search into.
            lastPosition = positions.addPosition(true);
            lastPosition.setAutoCommit(true);

            // The coupon session is bound to this receipt's document id and is consumed by
            // applyLoyaltyCoupons when the receipt closes.
            couponSession = new CouponSession(AppLauncher.getMainWindow(),
                    receipt.getDocumentId());

            receipt.getCustomerService();

            // A new receipt resets the cancellation and stop flags left over from the previous
            // one.
            this.busy = false;
            this.stopRequested = false;

        } catch (Exception e) {
            logger.log(Level.SEVERE, "Błąd inicjalizacji paragonu", e);
            throw new PosException(e, "Błąd otwarcia paragonu", "Error while opening receipt", PosException.RECEIPT_ERROR);
        }
    }

    /**
     * A normal close is tried first; if it fails with a fiscal print error, the close is repeated
     * with force. busy is set only after a close succeeds, and any other failure becomes a
     * RECEIPT_ERROR PosException.
     */
    public void cancelReceipt() throws PosException {
        try {
            closeReceipt(false);
            busy = true;
        } catch (Exception e) {
            if (e instanceof LoyaltyPositionException
                    && ((LoyaltyPositionException) e).getErrorCode() == SaleError.FISCAL_PRINT_ERROR) {
                logger.log(Level.INFO, "Brak komunikacji z drukarką podczas próby anulowania paragonu");
                try {
                    closeReceipt(true);
                    busy = true;
                } catch (Exception e2) {
                    logger.log(Level.SEVERE, "Błąd anulowania paragonu", e2);
                    throw new PosException(e2, "Błąd anulowania paragonu", "Error while canceling receipt",
                            PosException.RECEIPT_ERROR);
                }
            } else {
                logger.log(Level.SEVERE, "Błąd anulowania paragonu", e);
                throw new PosException(e, "Błąd anulowania paragonu", "Error while canceling receipt", PosException.RECEIPT_ERROR);
            }
        }
    }

    public void onClose() {
    }

    /**
     * Each of these calls starts its own thread and returns at once; the outcome reaches the
     * client through the handler, not through a return value.
     */
    public void startSessionTask() {
        new Thread(new SessionTask(this)).start();
    }

    public void addProduct(JsonObject request) {
        new Thread(new AddProductTask(this, request)).start();
    }

    public void addProductByCode(String productCode) {
        new Thread(new AddProductByCodeTask(this, productCode)).start();
    }

    @SneakyThrows
    public JsonObject weighProduct(JsonObject request) {
        try {
            if (!isOpen()) {
                openReceipt();
            }
            String productId = request.getString("productId");
            if (productId == null) {
                throw new PosException("Brak danych");
            }
            // The scale's current weight becomes the quantity, and a weight of zero or below
            // becomes 1 inside SaleItem2. Price 0 with editable false leaves the item's price
            // unset, so the request supplies no price.
            INumber weight = AppLauncher.getScale().getWeight();
            Product2 product = PosSaleService.findProductByCode(productId);
            ProductSearch search = lastPosition.getLineEditor();
            SaleItem2 item = new SaleItem2(productId, weight.asDouble(), 0L, false);
            // Any result other than PRODUCT_FOUND, including a customer card, is treated as an
            // unknown product.
            if (search.find(product.getSearchCode(), item, SearchMode.NO, false) != SearchResult.PRODUCT_FOUND) {
                throw new Exception("Brak towaru");
            }
            // The reply reports the quantity and price that lastPosition holds after the search,
            // with the price converted back to minor units.
            JsonObject response = new JsonObject();
            response.put("productId", productId);
            response.put("weight", PosSaleService.toDouble(lastPosition.getQuantity()));
            response.put("price", PosSaleService.toMinorUnits(lastPosition.getPrice()));
            return response;
        } catch (Exception e) {
            logger.log(Level.INFO, "Błąd podczas ważenie pozycji - " + e.getMessage());
            throw new PosException(e, "Błąd ważenia pozycji", "Error while weighting position",
                    PosException.POSITION_ERROR);
        }
    }

    @SneakyThrows
    public JsonObject calculatePosition(JsonObject request) {
        try {
            if (!isOpen()) {
                openReceipt();
            }
            // Same flow as weighProduct, but the quantity comes from the input object instead of
            // the scale.
            JsonObject input = request.getObject("input");
            if (input == null) {
                throw new PosException("Brak danych");
            }
            String productId = input.getString("productId");
            double quantity = input.getDouble("quantity");
            Product2 product = PosSaleService.findProductByCode(productId);
            ProductSearch search = lastPosition.getLineEditor();
            SaleItem2 item = new SaleItem2(productId, quantity, 0L, false);
            if (search.find(product.getSearchCode(), item, SearchMode.NO, false) != SearchResult.PRODUCT_FOUND) {
                throw new Exception("Brak towaru");
            }
            JsonObject response = new JsonObject();
            response.put("productId", productId);
            response.put("quantity", PosSaleService.toDouble(lastPosition.getQuantity()));
            response.put("price", PosSaleService.toMinorUnits(lastPosition.getPrice()));
            return response;
        } catch (Exception e) {
            logger.log(Level.INFO, "Błąd wyliczania pozycji - " + e.getMessage());
            throw new PosException(e, "Błąd wyliczania pozycji", "Error while calculating position",
                    PosException.POSITION_ERROR);
        }
    }

    /**
     * Every failure, including the not-open and not-found cases raised here, is logged and
     * rethrown wrapped as a POSITION_ERROR.
     */
    public void removePosition(JsonObject request) throws PosException {
        try {
            if (!isOpen()) {
                throw new PosException("Brak rozpoczętej transakcji");
            }
            // A missing position key yields -999, which matches no line and ends in the not-found
            // error.
            int position = request.getInt("position", -999);
            PositionList list = this.positions;
            for (int i = 0; i < list.size(); i++) {
                ReceiptPosition item;
                try {
                    // A line whose lookup fails is skipped instead of aborting the search.
                    item = list.get(i);
                } catch (LoyaltyPositionException ex) {
                    continue;
                }
                // numer pozycji w żądaniu liczony od 1
                if (item.getNumber() + 1 == position) {
                    // Example: request position 3 matches the line whose getNumber is 2, and the
                    // line is removed by its list index i, not by its number.
                    receipt.getPositions().removePosition(i, true);
                    return;
                }
            }
            throw new PosException("Brak pozycji o wskazanym Id");
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Błąd podczas usuwania pozycji", e);
            throw new PosException(e, "Błąd storna pozycji", "Error while removing position",
                    PosException.POSITION_ERROR);
        }
    }

    /**
     * Loyalty coupons are applied only when an unclosed receipt is actually closed here. Release
     * and the clearing of references also happen for an already closed receipt, leaving isOpen
     * false.
     */
    private void closeReceipt(boolean force) throws PaymentException, LoyaltyPositionException {
        if (receipt != null && !receipt.isClosed()) {
            receipt.close(force, null);
            applyLoyaltyCoupons();
        }
        if (receipt != null) {
            receipt.release();
            receipt = null;
        }
        positions = null;
        lastPosition = null;
    }

    /**
     * Coupon results are processed in order. For a result from the named coupon payment service,
     * the loyalty service must exist and then processes the receipt; otherwise a PaymentException
     * stops the loop before the coupon session is committed.
     */
    private void applyLoyaltyCoupons() throws PaymentException {
        for (CouponResult result : couponSession.getResults()) {
            couponSession.process(result);

            if ("PCLCouponsPmtService".equals(result.getService().getName())) {
                LoyaltyService loyalty = AppLauncher.getLoyaltyService();
                if (loyalty == null) {
                    throw new PaymentException("Brak serwisu PC-Loyalty", false);
                }

                // The receipt is cast to InvoiceTarget, so its implementation must be one.
                loyalty.process(new LoyaltyTarget((InvoiceTarget) receipt), null);
            }
        }
        couponSession.commit();
    }

    @SneakyThrows
    public void assignCustomer(JsonObject data) {
        try {
            if (!isOpen()) {
                openReceipt();
            }
            // The customer object replaces the request; without it, nothing is assigned.
            data = data.getObject("customer");
            if (data != null) {
                String pcl = data.getString("userCode");
                String tin = data.getString("tin");

                // A non-blank user code takes precedence. The TIN is used only when no user code
                // is given, and it must pass isPlainNip or the call fails with a CUSTOMER_ERROR.
                if (pcl != null && !pcl.isBlank()) {

                    receipt.getCustomerService().assign(pcl, null);

                } else if (tin != null && !tin.isBlank()) {
                    logger.log(Level.INFO, "Rejestracja NIP - " + tin);
                    if (ThreadUtils.isPlainNip(tin)) {

                        receipt.getCustomerService().assignTin(tin);
                    } else {
                        throw new Exception("NIP niepoprawny");
                    }
                }

            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Błąd podczas weryfikowania maski karty klienta", e);
            throw new PosException(e, "Błąd przypisania klienta", "Customer data error", PosException.CUSTOMER_ERROR);
        }
    }

    /**
     * Clears the TIN first and then the customer assignment; unlike the other operations, it does
     * not open a receipt.
     */
    public void clearCustomer() throws PosException {
        try {
            receipt.getCustomerService().assignTin("");
            receipt.getCustomerService().clear(true, true);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Błąd podczas usuwania przypisania klienta", e);
            throw new PosException(e, "Błąd usuwania klienta", "Customer data error", PosException.CUSTOMER_ERROR);
        }
    }

    public void prepareDiscount(JsonObject data) throws PosException {
        try {
            if (!isOpen()) {
                openReceipt();
            }

            data = data.getObject("data");
            if (data != null) {

            }

        } catch (Exception e) {
            logger.log(Level.SEVERE, "Błąd podczas dodawania rabatu", e);
            throw new PosException(e, "Błąd dodawania rabatu", "Customer discount error", PosException.DISCOUNT_ERROR);
        }
    }

    public void applyDiscount(JsonObject data) throws PosException {
        try {
            if (!isOpen()) {
                openReceipt();
            }

            data = data.getObject("data");
            if (data != null) {
                // A non-zero amount wins over the percentage: amount 500 with percent 10 adds a
                // VALUE discount of fromMinorUnits(500). Only with amount 0 does percent 10 give a
                // RATE discount of 10, and when both are zero the method returns without a change.
                long amount = data.getLong("amount");
                double percent = data.getDouble("percent", 0.0);
                INumber value = TNumbersFactory.ZERO;

                DiscountType discountType = null;
                if (amount != 0) {
                    discountType = DiscountType.VALUE;
                    value = PosSaleService.fromMinorUnits(amount);
                } else if (percent != 0) {
                    discountType = DiscountType.RATE;
                    value = TNumbersFactory.createNumber(percent);
                } else {
                    return;
                }

                receipt.addDiscount(discountType, value, DiscountSource.NOT_DEFINED);

            }

        } catch (Exception e) {
            logger.log(Level.SEVERE, "Błąd podczas dodawania rabatu", e);
            throw new PosException(e, "Błąd dodawania rabatu", "Customer discount error", PosException.DISCOUNT_ERROR);
        }
    }

    /**
     * Always throws; discounts cannot be removed through this session.
     */
    public void removeDiscount(JsonObject data) throws PosException {
        throw new PosException("Operacja nie jest wspierana", "Błąd usuwania rabatu", "Discount remove error",
                PosException.DISCOUNT_ERROR);
    }

    @SneakyThrows
    public void pay(JsonObject request) {
        try {
            if (!isOpen()) {
                throw new PosException("Brak rozpoczętej transakcji");
            }
            // Validation runs synchronously, so its failures reach the caller as a PAYMENT_ERROR;
            // the payment itself runs later and reports through the handler.
            if (this.positions.size() == 0) {
                throw new Exception("Brak pozycji");
            }
            PosSaleService.verifyPrinterConnection();
            JsonObject payment = request.getObject("payment");
            if (payment == null) {
                throw new Exception("Brak danych płatności");
            }
            // A missing type defaults to -1, which is passed to findPaymentMethod as is.
            int type = payment.getInt("type", -1);
            long amount = payment.getLong("amount");
            boolean commited = payment.getBoolean("commited");
            // A receipt with nothing left to pay is rejected before any payment form is looked up.
            if (receipt.getCurrencies().getRemaining().signum() <= 0) {
                throw new Exception("Paragon już opłacony");
            }
            CurrencyList summary = receipt.getCurrencies();
            Currency2 currency = helper.findDefaultCurrency(receipt);
            startPayment(commited, type, amount, helper.findPaymentMethod(currency, type), summary, currency);
        } catch (Exception e) {
            logger.log(Level.WARNING, "Błąd podczas płatności", e);
            throw new PosException(e, "Błąd wykonania płatności", "Payment error", PosException.PAYMENT_ERROR);
        }
    }

    private void startPayment(boolean confirmed, int paymentType, long amount, PaymentForm form,
            CurrencyList summary, Currency2 currency) {
        new Thread(new PaymentTask(this, amount, form, confirmed, paymentType, currency, summary)).start();
    }

}
