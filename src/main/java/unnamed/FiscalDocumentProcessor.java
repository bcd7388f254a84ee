/*
 * Turns one incoming JSON document into a POS sale, then prints it as a receipt or issues it as an
 * invoice. process runs four steps in a fixed order. initSale opens the sale and picks the
 * document kind. addLines adds product lines, creating missing products, plus one summed value
 * discount. addCustomer, for invoices only, finds or creates the buyer by tax number. finishSale
 * books the whole total as payment and prints or builds the invoice. The steps share the sale, its
 * position list, the editing position, the document type and the customer through fields. Any
 * failure cancels and closes an unsaved sale before the exception is rethrown.
 */
package unnamed;

import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class FiscalDocumentProcessor {

    private AppLogger logger;

    private String label;
    private Receipt2 sale;
    /**
     * Position list of the open sale, taken right after sale.open() in initSale.
     */
    private PositionList saleState;
    /**
     * The single position created in initSale; every product line is looked up through its line
     * editor and confirmed on it.
     */
    private ReceiptPosition saleDetails;
    /**
     * Set only for invoices, by addCustomer; finishSale uses it as both buyer and recipient.
     */
    private Customer customer;
    /**
     * Root JSON. It must contain nonFiscalDocument and either receiptNumber or invoiceNumber.
     * finishSale also reads documentToken, merchantStoreId, fiscalDeviceUniqueNumber and
     * receiptNumber from it.
     */
    private JsonObject document;
    private JsonObject nonFiscalDocument;

    private DocumentType2 documentType;

    FiscalDocumentProcessor(AppLogger logger, String label, JsonObject document) {
        this.logger = logger;
        this.label = label;
        this.document = document;
    }

    /**
     * Logs the raw document first, so it is recorded even when a later step fails.
     */
    public void process() throws DocumentAccessException, DocumentException2, CustomerApplyException {
        FiscalUtils.logDocument(logger, label, document);

        try {
            initSale();
            addLines();
            addCustomer();
            finishSale();
        } catch (Exception ex) {
            // Cleanup runs before the rethrow so a half-built sale is cancelled and closed, not
            // left open.
            cleanup();

            // Precise rethrow. The compiler only demands the checked types declared by finishSale,
            // and exceptions smuggled out through rethrow pass through unchanged.
            throw ex;
        }

    }

    /**
     * receiptNumber is tested before invoiceNumber, so a document carrying both is treated as a
     * receipt.
     */
    private void initSale() {
        try {
            if (document.has("nonFiscalDocument")) {
                nonFiscalDocument = document.getObject("nonFiscalDocument");
            } else {
                throw new Exception("Brak danych dokumentu - nonFiscalDocument");
            }

            if (document.has("receiptNumber")) {
                documentType = DocumentType2.eReceipt;
            } else if (document.has("invoiceNumber")) {
                documentType = DocumentType2.eInvoice;
            } else {
                throw new Exception("Brak danych dokumentu - eReceipt / eInvoice");
            }

            boolean _prices = AppContext.get().isPricesEnabled();
            boolean _discounts = AppContext.get().isDiscountsEnabled();
            DiscountMode2 discountMode = AppContext.get().getDiscountMode();
            ReceiptListener _ReceiptListener = FiscalUtils.createReceiptListener();
            // Only the prices flag, the discounts flag and the discount mode come from AppContext;
            // every other argument is fixed.
            sale = SummaryFactory.create(Tristate.YES, true, _prices, false, true, true, false, _ReceiptListener, false, _discounts, false, TNumbersFactory.ZERO, TNumbersFactory.ZERO, false, BooleanOption.NO, false, false, false, false, false, false, discountMode, 0, false);
            // The order is open, read positions, create the editing position, then beginEdit; the
            // edit begun here is closed by endEdit at the end of addLines.
            sale.open();
            saleState = sale.getPositions();
            saleDetails = saleState.createPosition(true);
            sale.beginEdit();

            if (documentType == DocumentType2.eReceipt) {
                sale.setDocumentKind(DocumentKind.JakParagon);
            } else if (documentType == DocumentType2.eInvoice) {
                sale.setDocumentKind(DocumentKind.JakFakturaVAT);
            }

        } catch (Throwable ex) {
            // Any Throwable, checked or not, leaves the method undeclared through rethrow.
            throw rethrow(ex);
        }
    }

    private void addLines() {
        try {
            // A document without a lines array is rejected before any position is added.
            if (nonFiscalDocument.has("lines")) {

            } else {
                throw new Exception("Brak pozycji dokumentu");
            }

            INumber _Total_Rebates = TNumbersFactory.ZERO;
            INumber rebat;

            JsonArray lines = nonFiscalDocument.getArray("lines");
            for (int i = 0; i < lines.length(); i++) {
                JsonObject line = lines.getObject(i);

                // Lines with no type, or with type PRODUCT, are processed; every other type is
                // skipped.
                if (!line.has("type") || line.getString("type").equals("PRODUCT")) {

                } else {
                    continue;
                }

                String productOrServiceName = line.getString("productOrServiceName");
                String ean = line.getString("EAN");
                String cn = line.getString("CN");
                String sku = line.getString("SKU");
                String unitOfMeasure = line.getString("unitOfMeasure");

                INumber quantity = TNumbersFactory.createNumber(line.getString("quantity"));

                INumber unitPrice = TNumbersFactory.createNumber(line.getString("unitPrice"));

                // Each rebate or markup value is negated and added to one running total over all
                // lines. For example, values 2.00 and 0.50 give a total of -2.50.
                if (line.has("rebatesMarkups")) {

                    JsonArray rebatesMarkups = line.optJsonArray("rebatesMarkups");

                    for (int idx = 0; idx < rebatesMarkups.length(); idx++) {
                        rebat = TNumbersFactory.createNumber(rebatesMarkups.getObject(idx).getString("value"));
                        rebat = rebat.negate();
                        _Total_Rebates = _Total_Rebates.add(rebat);
                    }

                }

                try {
                    // Creation runs only when findByEan throws; its return value is not used.
                    AppLauncher.getDatabase().products().findByEan(ean);
                } catch (Exception ex) {
                    logger.log(Level.WARNING, "Brak towaru : " + productOrServiceName + "[" + ean + "], próba założenia w bazie");

                    ProductCreator productCreator = new ProductCreator();

                    productCreator.setName(productOrServiceName);
                    productCreator.setEan(ean);
                    productCreator.setCn(cn);
                    productCreator.setSku(sku);
                    productCreator.setUnitPrice(unitPrice);
                    productCreator.setUnitOfMeasure(unitOfMeasure);

                    productCreator.createProduct();
                }

                // Looks up the product by EAN. ProductSaleItemSet supplies the document's name,
                // quantity and price, so no prompts are shown. Any result other than PRODUCT_FOUND
                // aborts the whole document.
                SearchResult result = saleDetails.getLineEditor().find(ean, new ProductSaleItemSet(productOrServiceName, quantity, unitPrice), SearchMode.NO, false);

                if (result == SearchResult.PRODUCT_FOUND) {
                    saleDetails.confirm();
                } else {
                    throw new Exception("Produkt nie został znalezniony");
                }

            }

            // The summed rebates become one value discount on the whole sale after all lines. The
            // discount is skipped when the total is zero.
            if (!_Total_Rebates.isZero()) {
                sale.addDiscount(DiscountType.VALUE, _Total_Rebates, DiscountScope.NOT_DEFINED);
            }

            sale.endEdit();
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Receipts return at once, leaving customer null.
     */
    private void addCustomer() {
        try {
            if (documentType == DocumentType2.eInvoice) {

            } else {
                return;
            }

            String consumerTIN = null;
            String consumerName = null;

            String consumerAddress_street = null;
            String consumerAddress_number = null;
            String consumerAddress_apartment = null;
            String consumerAddress_postalCode = null;
            String consumerAddress_postCity = null;
            String consumerAddress_city = null;
            String consumerAddress_regionOrState = null;
            String consumerAddress_country = null;

            {

                // Metadata and consumerTIN are required. consumerName and consumerAddress are read
                // without such checks.
                if (!nonFiscalDocument.has("metadata") || !nonFiscalDocument.optJsonObject("metadata").has("consumerTIN")) {
                    throw new Exception("Brak NIP klienta");
                }

                JsonObject metadata = nonFiscalDocument.optJsonObject("metadata");
                consumerTIN = metadata.getString("consumerTIN");

                JsonObject consumerAddress = metadata.optJsonObject("consumerAddress");

                consumerName = metadata.getString("consumerName");

                consumerAddress_street = consumerAddress.getString("street");
                consumerAddress_number = consumerAddress.getString("number");
                consumerAddress_apartment = consumerAddress.getString("apartment");
                consumerAddress_postalCode = consumerAddress.getString("postalCode");
                consumerAddress_postCity = consumerAddress.getString("postCity");
                consumerAddress_city = consumerAddress.getString("city");
                consumerAddress_regionOrState = consumerAddress.getString("regionOrState");
                consumerAddress_country = consumerAddress.getString("country");

            }

            CustomerData customerData = new CustomerData();

            customerData.setTin(consumerTIN);
            customerData.setName(consumerName);
            customerData.setStreet(consumerAddress_street);
            customerData.setBuildingNumber(consumerAddress_number);
            customerData.setApartmentNumber(consumerAddress_apartment);
            customerData.setPostalCode(consumerAddress_postalCode);
            customerData.setPostCity(consumerAddress_postCity);
            customerData.setCity(consumerAddress_city);
            customerData.setRegion(consumerAddress_regionOrState);
            customerData.setCountry(consumerAddress_country);

            try {
                // Any exception from the lookup, including indexing an empty result, is taken to
                // mean the customer is missing and leads to creation.
                customer = AppLauncher.getDatabase().customers().findByTin(consumerTIN)[0];
            } catch (Exception ex) {
                logger.log(Level.WARNING, "Brak klienta o NIP : " + consumerTIN + ", próba założenia w bazie");

                customerData.saveToDatabase();
            }

            // Looked up again after a possible creation, so customer always comes from the
            // database. If creation failed, saveToDatabase has already thrown.
            customer = AppLauncher.getDatabase().customers().findByTin(consumerTIN)[0];
            // Document data overwrites the stored customer's fields in memory only (persist
            // false).
            customerData.applyTo(customer, false);

        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    /**
     * The sale total is added to whatever amount the payment form already holds. The form, then
     * the currency, then the currency list are committed, from innermost to outermost.
     */
    private void finishSale() throws DocumentAccessException, CustomerApplyException {
        INumber total = sale.getCurrencies().getTotal();

        CurrencyList _CurrencyList = sale.getCurrencies();
        Currency2 _Currency = FiscalUtils.getCurrency(sale);

        PaymentForm paymentForm = FiscalUtils.getPaymentForm(_Currency);
        paymentForm.setAmount(paymentForm.getAmount().add(total));
        paymentForm.commit();
        _Currency.commit();
        _CurrencyList.commit();

        sale.setDescription("");
        sale.setDocumentToken(document.getString("documentToken"));
        sale.setStoreId(document.getString("merchantStoreId"));
        // The document number is built from fiscalDeviceUniqueNumber and receiptNumber for both
        // kinds of document.
        sale.setDocumentNumber(FiscalUtils.createDocumentNumber(document.getString("fiscalDeviceUniqueNumber"), document.getNumber("receiptNumber"), 0));

        ReceiptContext2 _ReceiptContext = FiscalUtils.createReceiptContext();

        // Receipts are printed to a new print job, which is finished afterwards.
        if (documentType == DocumentType2.eReceipt) {
            ReceiptPrintJob printJob = new ReceiptPrintJob();

            sale.print(printJob, _ReceiptContext, PrintDocumentType.RECEIPT);

            printJob.finish();

        } else if (documentType == DocumentType2.eInvoice) {
            // Invoices are built silently from the sale with a fixed invoice number taken from the
            // document when present. They carry one payment of the full total in the sale
            // currency, with zero as the last amount.
            InvoiceBuilder builder = ReceiptBuilder.createInvoice((DatabaseService) AppLauncher.getDatabase(), AppLauncher.getSession(), InvoiceConfigFactory.create(AppContext.get(), false), (InvoiceTarget) sale, new ProcessorListener(this));

            if (document.has("invoiceNumber")) {
                String invoiceNumber = document.getString("invoiceNumber");

                builder.setNumber(invoiceNumber);
                builder.setNumberFixed(true);
            }
            builder.setBuyer(customer);
            builder.setRecipient(customer);
            builder.addPayment(paymentForm.getType(), _Currency.getCode(), total, TNumbersFactory.ZERO);

            builder.setReceiptContext(_ReceiptContext);

            builder.setSilent(true);

            builder.create();
        }
    }

    /**
     * Cancels only a sale that is not yet saved, then always closes it. LoyaltyPositionException
     * is ignored so the exception that started the cleanup is the one that propagates.
     * documentType and customer keep their values.
     */
    private void cleanup() {
        try {
            if (sale != null && !sale.isSaved()) {
                sale.cancel(true, null);
            }

            if (sale != null) {
                sale.close();
                sale = null;
            }

            saleState = null;
            saleDetails = null;
        } catch (LoyaltyPositionException ignored) {

        }
    }

    // Rethrows any exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
