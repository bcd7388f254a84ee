/*
 * Runs one sale against a sales document created by SummaryFactory: it assigns a customer, adds
 * fuel lines from JSON or dispenser data, commits, and can finish the document as a receipt, an
 * invoice or a WZ document. createDocument must run before lines are added; it replaces the
 * document, its position list and its line editor, and clears the items list, which the other
 * methods then share. processSaleOrUpdate with fleet data skips creation and works on the document
 * left by an earlier call. Each JSON line is paired with its document line index in a FuelLine
 * kept in items, and SaleDocumentBuilder turns the result into the returned JSON.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;

import lombok.SneakyThrows;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class SaleSession {

    private AppLogger logger;

    private FleetCodeMapper fleetCodeMapper;

    /**
     * Created lazily on the first getId and kept afterwards; createDocument does not reset it, so
     * every document of this session reports the same id.
     */
    private UUID uuid;

    /**
     * Replaced by each createDocument and set to null by cancelDocument.
     */
    private Receipt2 document;

    private PositionList documentBody;

    private ReceiptPosition itemEditor;

    /**
     * Set only when finishDocument handles an INVOICE; otherwise it keeps whatever value it had
     * before.
     */
    private Receipt invoice;

    /**
     * createDocument does not clear this, so a customer found for one document stays assigned here
     * for later ones until replaced.
     */
    private Customer customer;

    /**
     * One FuelLine per JSON line of the current document; cleared by createDocument.
     */
    private List items = new ArrayList();

    SaleSession(AppLogger logger, FleetCodeMapper fleetCodeMapper) {
        this.logger = logger;
        this.fleetCodeMapper = fleetCodeMapper;
    }

    public String getId() {
        if (uuid == null) {
            uuid = UUID.randomUUID();
        }
        return uuid.toString();
    }

    /**
     * Returns the live list itself, which the next createDocument empties.
     */
    public List getItems() {
        return items;
    }

    /**
     * The customer is assigned before any line is added, and the lines are added without a JSON
     * price, so the product lookup decides the price; the document is committed before the receipt
     * JSON is built from it.
     */
    public JsonObject processSale(JsonObject data) throws DocumentAccessException, LoyaltyPositionException, DataException, CardException, CustomerException, CustomerApplyException, ItemAccessException {
        createDocument();
        if (data.has("customerInfo")) {
            JsonObject jsonCustomer = data.getObject("customerInfo");
            assignCustomer(jsonCustomer);
        }
        if (data.has("items")) {
            JsonArray jsonItems = data.getArray("items");
            for (int i = 0; i < jsonItems.size(); i++) {
                JsonObject jsonItem = jsonItems.get(i);
                // The returned index ties the FuelLine to the document line just saved.
                int idx = addProductItem(jsonItem, false);
                FuelLine invoiceItem = new FuelLine(idx, jsonItem);
                items.add(invoiceItem);
            }
        }
        document.commit();
        return SaleDocumentBuilder.buildReceipt(getId(), document, documentBody, items);
    }

    public JsonObject processSaleOrUpdate(JsonObject data, boolean fleetdata) throws DocumentAccessException, LoyaltyPositionException, DataException, CardException, CustomerException, CustomerApplyException, ItemAccessException {
        // With fleetdata true none of this runs, so the fleet info and finish below act on the
        // document from an earlier call.
        if (!fleetdata) {
            createDocument();
            if (data.has("customerInfo")) {
                JsonObject jsonCustomer = data.getObject("customerInfo");
                assignCustomer(jsonCustomer);
            }
            ((InvoiceTarget) document).setDiscountEnabled(true);
            ((InvoiceTarget) document).setDiscount((Discount) null);
            // Discounts are enabled with none set before the lines are added.
            if (data.has("items")) {
                JsonArray jsonItems = data.getArray("items");
                for (int i = 0; i < jsonItems.size(); i++) {
                    JsonObject jsonItem = jsonItems.get(i);
                    // Here each line's priceFinalBrt from the JSON is passed with its quantity.
                    int idx = addProductItem(jsonItem, true);
                    FuelLine invoiceItem = new FuelLine(idx, jsonItem);
                    items.add(invoiceItem);
                }
            }
        }
        // Fleet info applies to both paths, after the lines and before the commit.
        if (data.has("fleetInfo")) {
            JsonObject jsonFleetInfo = data.getObject("fleetInfo");
            applyFleetInfo(jsonFleetInfo);
        }
        document.commit();
        
        // Finishing comes after the commit; it throws unchecked when an INVOICE or WZ has no
        // customer.
        finishDocument(data);
        return SaleDocumentBuilder.buildTransactionInfo(document, invoice);
    }

    /**
     * Failures are logged and not rethrown; the document is closed with true only if still open,
     * then disposed.
     */
    public void cancelDocument() {
        logger.log(Level.INFO, "Anulowanie dokumentu");
        try {
            if (document != null) {
                if (!document.isClosed()) {
                    document.close(true, null);
                }
            }
            if (document != null) {
                document.dispose();
                document = null;
            }
            // The position list and editor references are dropped even when there was no document.
            documentBody = null;
            itemEditor = null;
        } catch (Exception e) {
            logger.log(Level.WARNING, "Błąd podczas anulowania dokumentu: " + e.getLocalizedMessage(), e);
        }
    }

    /**
     * Builds a fresh document holding one line for the given fuel, volume and price, and closes it
     * with false. Any failure is swallowed: the document created here is closed with true, while a
     * document that existed before the call is left alone. Example: dispenser 3 is stored as "03".
     */
    public void addItem(int dispenserNumber, String hoseCode, String tankCode, String fuelCode, INumber vol, INumber val, INumber price) {
        Receipt2 previous = document;
        try {
            createDocument();
            SearchResult result = itemEditor.getLineEditor().find(fuelCode, new WeightedItemStub(vol, price), SearchMode.NO, false);
            if (result != SearchResult.PRODUCT_FOUND) {
                throw new LoyaltyPositionException(SaleError.ITEM_NOT_FOUND);
            }
            itemEditor.setDispenserNumber(String.format("%02d", dispenserNumber));
            itemEditor.setHoseCode(hoseCode);
            itemEditor.setTankCode(tankCode);
            itemEditor.setConfirmed(true);
            itemEditor.save();
            document.close(false, null);
        } catch (Exception e) {
            try {
                // roll the document back after a failed add
                if (document != null && document != previous) {
                    document.close(true, null);
                }
            } catch (LoyaltyPositionException ex) {
            }
        }
    }

    /**
     * The two flags and the discount mode are read from AppContext on every call. initialize must
     * run before the positions and editor are fetched, and the items list is cleared so it matches
     * the new, empty document.
     */
    private void createDocument() throws LoyaltyPositionException, CardException {
        boolean withFleet = AppContext.get().isShowReceiptDialog();
        boolean withPrint = AppContext.get().isNewCard();
        DiscountMode2 discountMode = AppContext.get().getDiscountMode();
        document = SummaryFactory.create(
                Tristate.YES,
                true,
                withFleet,
                false,
                true,
                true,
                false,
                new SaleSessionPriceProvider(this),
                false,
                withPrint,
                false,
                TNumbersFactory.ZERO,
                TNumbersFactory.ZERO,
                false,
                BooleanOption.NO,
                false,
                false,
                false,
                false,
                false,
                false,
                discountMode,
                0,
                false);
        document.initialize();
        documentBody = document.getPositions();
        itemEditor = documentBody.getEditor(true);
        document.getCustomerService();
        items.clear();
    }

    /**
     * Tries the card code first, then the numeric id, then the NIP, and stops at the first that
     * succeeds. A failed card or id attempt is only logged and the next one is tried; an id that
     * is missing or not a number becomes -1 and is skipped.
     */
    private void assignCustomer(JsonObject jsonCustomer) throws DocumentAccessException, LoyaltyPositionException, DataException, CustomerException, CustomerApplyException, ItemAccessException {
        String customerNip = jsonCustomer.getString("nip");
        String cardCode = jsonCustomer.getString("cardCode");
        int customerId = ParseUtil.parseOrDefault(jsonCustomer.getString("id"), -1);
        if (!cardCode.isEmpty()) {
            try {
                logger.log(Level.FINE, "Próba przypisania karty: " + cardCode);
                document.getCustomerService().assignCard(cardCode, null);
                customer = document.getCustomerService().getAssignedCustomer();
                return;
            } catch (Exception e) {
                logger.log(Level.WARNING, "Błąd przypisania karty: " + e.getLocalizedMessage());
            }
        }
        if (customerId != -1) {
            try {
                logger.log(Level.FINE, "Próba przypisania klienta o id: " + customerId);
                customer = AppLauncher.getDataManager().getCustomers().get(new DocumentHeader(customerId));
                document.getCustomerService().assignCustomer(customer.getId(), null, false);
                return;
            } catch (Exception e) {
                logger.log(Level.WARNING, "Błąd przypisania klienta po id: " + e.getLocalizedMessage());
            }
        }
        // Only the first customer returned for the NIP is used. When the lookup throws, including
        // on an empty result whose [0] is out of range, a customer is created from the JSON
        // address fields and searched again; failures of that second search or of the assignment
        // propagate.
        if (!customerNip.isEmpty()) {
            try {
                logger.log(Level.FINE, "Próba przypisania klienta o NIP: " + customerNip);
                customer = AppLauncher.getDataManager().getCustomers().findByTin(customerNip)[0];
            } catch (Exception e) {
                logger.log(Level.WARNING, "Brak klienta o NIP : " + customerNip + ", próba założenia w bazie");
                CustomerDraft draft = new CustomerDraft();
                draft.setNip(customerNip);
                draft.setName(jsonCustomer.getString("name"));
                draft.setEmail(jsonCustomer.getString("email"));
                draft.setPhone(jsonCustomer.getString("phoneNo"));
                draft.setStreet(jsonCustomer.getString("addrStreet"));
                draft.setBuildingNo(jsonCustomer.getString("addrBuildingNo"));
                draft.setApartmentNo(jsonCustomer.getString("addrApartmentNo"));
                draft.setPostalCode(jsonCustomer.getString("addrPostalCode"));
                draft.setPostal(jsonCustomer.getString("addrPostal"));
                draft.setCity(jsonCustomer.getString("addrCity"));
                draft.save();
                customer = AppLauncher.getDataManager().getCustomers().findByTin(customerNip)[0];
            }
            document.getCustomerService().assignCustomer(customer.getId(), null, false);
            return;
        }
    }

    private int addProductItem(JsonObject jsonItem, boolean withPrice) throws LoyaltyPositionException {
        String productCode = jsonItem.getString("productCode");
        // quantity is always read; priceFinalBrt only when withPrice is set, otherwise the price
        // passed to find is null.
        INumber vol = TNumbersFactory.createNumber(jsonItem.getDouble("quantity"));
        INumber priceFinal = null;
        if (withPrice) {
            priceFinal = TNumbersFactory.createNumber(jsonItem.getDouble("priceFinalBrt"));
        }
        int dispenserNumber = jsonItem.getInt("dispenserNumber");
        String hoseCode = jsonItem.getString("hoseCode");
        String tankCode = jsonItem.getString("tankCode");
        SearchResult result = itemEditor.getLineEditor().find(productCode, new WeightedItemStub(vol, priceFinal), SearchMode.NO, false);
        if (result != SearchResult.PRODUCT_FOUND) {
            throw new LoyaltyPositionException(SaleError.ITEM_NOT_FOUND);
        }
        // -1 and empty codes mean "not given" and leave the editor's values untouched; dispenser 5
        // is stored as "05".
        if (dispenserNumber != -1) {
            itemEditor.setDispenserNumber(String.format("%02d", dispenserNumber));
        }
        if (!hoseCode.isEmpty()) {
            itemEditor.setHoseCode(hoseCode);
        }
        if (!tankCode.isEmpty()) {
            itemEditor.setTankCode(tankCode);
        }
        // The index of the last line entered, read after save, is the line just saved.
        itemEditor.save();
        return itemEditor.getLastIndex();
    }

    /**
     * Every key is optional. fleetName is mapped to a card code and assigned like a card; on
     * success the card's customer replaces the current one and discounts are enabled with none
     * set, while a failure is only logged and the document carries on.
     */
    private void applyFleetInfo(JsonObject jsonFleetInfo) {
        if (jsonFleetInfo.has("carRegistrationNumber")) {
            document.setCarRegistrationNumber(jsonFleetInfo.getString("carRegistrationNumber"));
        }
        if (jsonFleetInfo.has("carMileage")) {
            document.setCarMileage(jsonFleetInfo.getString("carMileage"));
        }
        if (jsonFleetInfo.has("cardCode")) {
            document.setCardCode(jsonFleetInfo.getString("cardCode"));
        }
        if (jsonFleetInfo.has("fleetName")) {
            String code = fleetCodeMapper.map(jsonFleetInfo.getString("fleetName"));
            try {
                logger.log(Level.FINE, "Próba przypisania karty dla floty[" + jsonFleetInfo.getString("fleetName") + "]: " + code);
                document.getCustomerService().assignCard(code, null);
                customer = document.getCustomerService().getAssignedCustomer();
                ((InvoiceTarget) document).setDiscountEnabled(true);
                ((InvoiceTarget) document).setDiscount((Discount) null);
            } catch (Exception e) {
                logger.log(Level.WARNING, "Błąd przypisania karty dla floty: " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * SneakyThrows lets the missing-customer Exception below escape unchecked. transactionType is
     * matched after toUpperCase, so "invoice" counts as INVOICE; any other type only gets the
     * payment update.
     */
    @SneakyThrows
    private void finishDocument(JsonObject data) {
        String docType = data.getString("transactionType");
        String docNumber = data.getString("docNumber");
        String printerFiscalNumber = data.getString("printerFiscalNumber");
        String printerReportNumber = data.getString("printerReportNumber");
        INumber total = document.getCurrencies().getTotal();
        CurrencyList paymentsList = document.getCurrencies();
        Currency2 currency = SaleDocumentBuilder.findDefaultCurrency(document);
        PaymentForm paymentForm = SaleDocumentBuilder.findPaymentForm(currency);
        // The whole total is added to the default payment form, e.g. 0 plus 250.00 gives 250.00;
        // then form, currency and list are recalculated in that order.
        paymentForm.setAmount(paymentForm.getAmount().add(total));
        paymentForm.recalculate();
        currency.recalculate();
        paymentsList.recalculate();
        SaleContext2 saleContext = SaleDocumentBuilder.newNullSaleHandler();
        if ("RECEIPT".equals(docType.toUpperCase())) {
            // The receipt gets a time window carrying the printer's fiscal and report numbers
            // before it is printed as an eReceipt and the print job is sent.
            document.setTimeWindow(SaleDocumentBuilder.createTimeWindow(true, "", printerFiscalNumber, printerReportNumber));
            PrintJob printJob = new PrintJob();
            document.print(printJob, saleContext, DocumentType2.eReceipt);
            printJob.send();
        } else if ("INVOICE".equals(docType.toUpperCase())) {
            // An invoice needs a customer, who is set as both customer and buyer; docNumber is
            // used and shown only when non-empty.
            if (customer != null) {
                invoice = ReceiptBuilder.create(AppLauncher.getInstance(), AppLauncher.getConfig(), (InvoiceTarget) document, new SaleSessionActionListener(this));
                if (!docNumber.isEmpty()) {
                    ((InvoiceBuilder) invoice).setNumber(docNumber);
                    ((InvoiceBuilder) invoice).setNumberVisible(true);
                }
                invoice.setCustomer(customer);
                invoice.setBuyer(customer);
                invoice.setPayment(paymentForm.getAmount(), currency.getCode(), total, TNumbersFactory.ZERO);
                ((InvoiceBuilder) invoice).setSaleContext(saleContext);
                ((InvoiceBuilder) invoice).setPrintable(true);
                invoice.process();
            } else {
                throw new Exception("Brak przypisanego klienta");
            }
        } else if ("WZ".equals(docType.toUpperCase())) {
            // WZ also needs a customer; the document number is replaced only when docNumber is
            // non-empty, then it prints as WZ_PETROL.
            if (customer != null) {
                if (!docNumber.isEmpty()) {
                    document.setDocumentNumber(docNumber);
                }
                PrintJob printJob = new PrintJob();
                document.print(printJob, saleContext, DocumentType2.WZ_PETROL);
                printJob.send();
            } else {
                throw new Exception("Brak przypisanego klienta");
            }
        }
    }
}
