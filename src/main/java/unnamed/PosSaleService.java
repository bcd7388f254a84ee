/*
 * Runs payments through configured payment processes and turns a receipt and its positions into
 * JSON, with every amount expressed as whole minor units. runSale looks up the process, builds a
 * request through buildSaleRequest, executes it and reads the outcome from the request and the
 * status reporter. The lookup helpers find products, the default currency and payment forms, and
 * fail with exceptions carrying Polish messages. Checked exceptions leave undeclared through
 * @SneakyThrows, so callers must catch Exception broadly. The only instance state is the socket
 * client and logger given at construction.
 */
package unnamed;

import java.util.logging.Level;

import lombok.SneakyThrows;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Handles payment execution, product lookup and receipt JSON building.
 */
public class PosSaleService {

    /**
     * Passed to each TerminalStatusReporter created in runSale.
     */
    private ScdSocketClient settings;

    /**
     * Used only by findPaymentMethod to log read failures.
     */
    private AppLogger logger;

    public PosSaleService(ScdSocketClient settings, AppLogger logger) {
        this.settings = settings;
        this.logger = logger;
    }

    // Converts INumber amount to minor currency units (e.g. 9.99 → 999)
    protected static long toMinorUnits(INumber number) {
        // Multiplies by one hundred and takes the integer value; every amount field in the JSON
        // built here and in ReceiptJsonMapper goes through this.
        return number.multiply(TNumbersFactory.HUNDRED).asInt();
    }

    // Converts minor currency units back to INumber (e.g. 999 → 9.99)
    protected static INumber fromMinorUnits(long minorUnits) {
        // Divided with two decimal places, so the result keeps two fraction digits.
        return TNumbersFactory.createNumber(minorUnits).divideStd(TNumbersFactory.HUNDRED, 2);
    }

    // Converts INumber to double for JSON serialization
    protected static double toDouble(INumber number) {
        return number.asDouble();
    }

    // Builds a JSON product line from a receipt position
    protected static JsonObject buildSaleLine(int position, ReceiptPosition receiptPosition, Product2 product) {
        JsonObject line = new JsonObject();
        // The position number is supplied by the caller; buildReceiptJson passes the receipt index
        // plus one.
        line.put("position", position);
        line.put("productId", product.getId());
        JsonArray names = new JsonArray();
        // The name is added twice, giving the same two-entry shape as the other name arrays built
        // here and in ReceiptJsonMapper.
        names.add(product.getName());
        names.add(product.getName());
        line.put("productName", names);
        line.put("unit", product.getUnit().getSymbol());
        line.put("quantity", toDouble(receiptPosition.getQuantity()));
        // Amounts come from the receipt position itself, not from the product price as in
        // buildLineWithQuantity.
        line.put("amountTaxed", toMinorUnits(receiptPosition.getGrossAmount()));
        line.put("amountUntaxed", toMinorUnits(receiptPosition.getNetAmount()));
        return line;
    }

    // Builds a JSON product line with explicit quantity, priced by the product's price (used for linked products)
    protected static JsonObject buildLineWithQuantity(int position, INumber quantity, Product2 product) {
        JsonObject line = new JsonObject();
        line.put("position", position);
        line.put("productId", product.getId());
        JsonArray names = new JsonArray();
        names.add(product.getName());
        names.add(product.getName());
        line.put("productName", names);
        line.put("unit", product.getUnit().getSymbol());
        line.put("quantity", toDouble(quantity));
        // Both amounts are the quantity times the product's current price, e.g. quantity 2 at
        // price 3.50 gives 700 for each.
        line.put("amountTaxed", toMinorUnits(quantity.multiply(product.getPrice())));
        line.put("amountUntaxed", toMinorUnits(quantity.multiply(product.getPrice())));
        return line;
    }

    // Finds a product by its barcode code value
    // Throws if code blank
    @SneakyThrows
    protected static Product2 findProductByCode(String code) {
        // Null, empty and whitespace-only codes are rejected before any lookup.
        if (code == null || code.isBlank()) {
            throw new Exception("Brak kodu produktu");
        }
        // The code is looked up as a key in the products data set; a null header means no product
        // has that key.
        DocumentHeader header = AppLauncher.getDataManager().getProducts().findKey(code);
        if (header == null) {
            throw new LoyaltyPositionException(SaleError.ITEM_NOT_FOUND);
        }
        Product2 product = ProductFactory.fromRow(AppLauncher.getDataManager().getProducts().getRow(header));
        return product;
    }

    // Finds the payment form of the given type (0 and 3 - card, 1 - cash) for the given currency
    // Throws if no matching payment form is configured for this currency
    @SneakyThrows
    public PaymentForm findPaymentMethod(Currency2 currency, int paymentType) {
        try {
            // Forms are checked in their configured order and the first match wins, so with two
            // card forms, type 0 or 3 always gets the earlier one.
            for (int i = 0; i < currency.getPaymentFormCount(); i++) {
                try {
                    PaymentForm form = currency.getPaymentForm(i);
                    if (form.getDefinition().getType() == PaymentType2.CARD && paymentType == 0) {
                        return form;
                    }
                    if (form.getDefinition().getType() == PaymentType2.CASH && paymentType == 1) {
                        return form;
                    }
                    // Types 0 and 3 select a card form the same way; any other type, e.g. 2,
                    // matches nothing and ends with the unsupported-form exception after the loop.
                    if (form.getDefinition().getType() == PaymentType2.CARD && paymentType == 3) {
                        return form;
                    }
                } catch (Exception ex) {
                    // A failure reading one form is rethrown with its message only and lands in
                    // the outer catch, which stops the whole search instead of skipping that form.
                    throw new Exception(ex.getMessage());
                }
            }
        } catch (Exception e) {
            // The original exception is logged in full before the message-only rethrow that
            // reaches the caller.
            logger.log(Level.SEVERE, "Błąd odczytu formy płatności", e);
            throw new Exception("Błąd odczytu formy płatności: " + e.getLocalizedMessage());
        }
        throw new Exception("Nieobsługiwana forma płatności");
    }

    // Finds the default currency, throws if no default currency is configured
    @SneakyThrows
    public Currency2 findDefaultCurrency(Receipt2 receipt) {
        CurrencyList currenciesList = receipt.getCurrencies();
        for (int i = 0; i < currenciesList.size(); i++) {
            // An entry that fails to load is skipped silently and the search goes on; the first
            // currency marked default is returned.
            try {
                Currency2 currency = currenciesList.get(i);
                if (currency.isDefault()) {
                    return currency;
                }
            } catch (Exception e) {

            }
        }
        throw new Exception("W programie nie zdefiniowano waluty domyślnej");
    }

    @SneakyThrows
    public void runSale(String terminalHandlerName, INumber amount, Receipt2 receipt, String receiptNumber, int paymentType) {
        // The handler name selects the payment process, and a process named "UposDemo" marks the
        // status reporter as demo.
        PaymentProcess paymentProcess = AppLauncher.getPaymentProcesses().get(terminalHandlerName);
        boolean isDemo = "UposDemo".equals(paymentProcess.getName());
        TerminalStatusReporter statusReporter = new TerminalStatusReporter(settings, receiptNumber, isDemo);
        // The request is built before the handler runs, so the same object can be executed and
        // then inspected for its outcome.
        PaymentRequest request = buildSaleRequest(terminalHandlerName, amount, receipt, paymentType);
        TerminalHandler handler = paymentProcess.createHandler(statusReporter);
        // After execute, the outcome is read from the request and from the reporter: success
        // returns, an online failure gives the cancel message, and an offline failure gives the
        // request's own error text.
        handler.execute(request);
        // A cancel from the terminal side counts only when the request did not succeed.
        if (statusReporter.isOnline() && !request.isSuccess()) {
            throw new Exception("Anulowano płatność");
        }
        if (request.isSuccess()) {
            return;
        }
        throw new Exception(request.getErrorMessage());
    }

    public PaymentRequest buildSaleRequest(String handlerName, INumber amount,
                                           Receipt2 receipt, int cardType) {
        // The terminal's sale of the amount, numbered with the till and the receipt's transaction.
        PaymentRequest request = new PaymentRequest(CardOperationType.CPD_Sale, amount);
        // The till number from the POS configuration is sent as text.
        request.setPosId(String.valueOf(AppLauncher.getPosConfig().getPosNumber()));
        request.setTransactionNumber(receipt.getTransactionId());
        return request;
    }

    @SneakyThrows
    public static void verifyPrinterConnection() {
        try {
            // The printer's exception is replaced by a plain Exception carrying its message, which
            // @SneakyThrows lets escape without a throws clause.
            AppLauncher.getFiscalPrinter().checkConnection();
        } catch (FiscalPrinterException ex) {
            throw new Exception("Błąd podczas weryfikowania połączenia z drukarką: " + ex.getLocalizedMessage());
        }
    }

    // Builds the receipt JSON, including the products array with linked products
    public static Object buildReceiptJson(Receipt2 receipt, PositionList positions) {
        // A null receipt gives JSON null instead of an object, so the result can be placed
        // directly as a field value.
        if (receipt == null)
            return JsonObject.NULL;
        JsonObject json = new JsonObject();
        json.put("id", receipt.getId());
        json.put("receipt", JsonObject.NULL);
        // The taxed total comes from the currency list, the untaxed one from the receipt.
        json.put("amountTaxed", toMinorUnits(receipt.getCurrencies().getTotal()));
        json.put("amountUntaxed", toMinorUnits(receipt.getNetAmount()));
        // A negative remaining amount means more was paid than the total: e.g. total 8.99 with
        // remaining -11.01 gives remaining 0, accepted 2000 and change 1101.
        if (receipt.getCurrencies().getRemaining().signum() == -1) {
            json.put("amountRemaining", 0);
            json.put("amountAccepted", toMinorUnits(receipt.getCurrencies().getTotal().add(receipt.getCurrencies().getRemaining().negate())));
            json.put("amountChange", toMinorUnits(receipt.getCurrencies().getRemaining().abs()));
        } else {
            // Total 50.00 with remaining 20.00 gives remaining 2000, accepted 3000, change 0. The
            // change the currencies give (a cash overpayment is booked so) is accepted too: total
            // 8.99 paid with 20.00 gives remaining 0, accepted 2000, change 1101.
            INumber change = TNumbersFactory.ZERO;
            for (int i = 0; i < receipt.getCurrencies().size(); i++) {
                change = change.add(receipt.getCurrencies().get(i).getChange());
            }
            json.put("amountRemaining", toMinorUnits(receipt.getCurrencies().getRemaining()));
            json.put("amountAccepted", toMinorUnits(receipt.getCurrencies().getTotal().subtract(receipt.getCurrencies().getRemaining()).add(change)));
            json.put("amountChange", toMinorUnits(change));
        }
        // A non-zero receipt discount is sent as one entry tied to position 1 under the code
        // DISCOUNT, e.g. a 5.00 discount gives amount 500.
        if (receipt.getDiscount().isZero()) {
            json.put("discounts", new JsonArray());
        } else {
            JsonArray discountList = new JsonArray();
            JsonObject discountItem = new JsonObject();
            JsonObject discountObj = new JsonObject();
            discountObj.put("code", "DISCOUNT");
            discountObj.put("type", 0);
            discountObj.put("amount", toMinorUnits(receipt.getDiscount()));
            discountObj.put("removable", false);
            discountItem.put("position", 1);
            discountItem.put("discount", discountObj);
            discountList.add(discountItem);
            json.put("discounts", discountList);
        }
        if (receipt.getCustomerInfo().isEmpty()) {
            json.put("customer", JsonObject.NULL);
        } else {
            String userCode = "";
            // If the user code can't be read it stays empty, and buildCustomerJson then leaves
            // userCode out.
            try { userCode = receipt.getUserCode(); } catch (LineException e) {}
            json.put("customer", ReceiptJsonMapper.buildCustomerJson(receipt.getCustomerInfo().getCustomer(), userCode));
        }
        JsonArray products = new JsonArray();
        for (int i = 0; i < positions.size(); i++) {
            try {
                // A LoyaltyPositionException anywhere in this block drops the whole position from
                // the products array.
                ReceiptPosition p = positions.get(i);
                Product2 product = p.getItem().getProduct();
                Product2 gastroComponent = null;
                try {
                    DocumentHeader header = product.getLinkedProductKey();
                    // An empty linked key means no component line; any error during the linked
                    // lookup is swallowed and the position is sent on its own.
                    if (!header.isEmpty()) {
                        gastroComponent = ProductFactory.fromRow(AppLauncher.getDataManager().getProducts().getRow(header));
                        // the linked product's own position is skipped
                        i++;
                    }
                } catch (Exception e) {}
                // Positions are numbered from their own index, so index 0 becomes position 1.
                products.add(PosSaleService.buildSaleLine(p.getIndex() + 1, p, product));
                if (gastroComponent != null) {
                    products.add(PosSaleService.buildLineWithQuantity(p.getIndex() + 2, p.getQuantity(), gastroComponent));
                }
            } catch (LoyaltyPositionException e) {}
        }
        json.put("products", products);
        return json;
    }

    public EventListener createLoyaltyCallbacks(ScoCommandHandler ctx, boolean promoRequired) {
        // Each call returns a new listener, with this service passed as its parent.
        return new LoyaltyCallbacks(this, ctx, promoRequired);
    }
}
