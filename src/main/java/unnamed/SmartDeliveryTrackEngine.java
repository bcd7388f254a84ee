/*
 * Synchronises the local database with the delivery tracking service reached through
 * DeliveryApiClient. start runs a SyncWorker on its own thread; that worker calls syncOperators
 * until one call succeeds, and on every cycle calls syncOrders and then syncDeliveryStatus. stop
 * only raises a flag that the worker polls. syncOperators pushes car drivers and writes an
 * SDTIsActive extension value back per operator. syncOrders uses the SDTLastUpdate column of order
 * rows to decide which orders to send, and syncDeliveryStatus writes remote delivery and route
 * data back into document attributes and operator extension values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

import pl.com.galnolix.pos72db.ExtensionModule;
import pl.com.galnolix.pos72db.OrderNumberUtils;
import pl.com.galnolix.pos72db.PaymentType;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class SmartDeliveryTrackEngine {
    AppLogger logger;
    Database database;
    private long deviceId;
    private DeliveryApiClient client;
    /**
     * Seconds between the end of one sync cycle and the start of the next; SyncWorker reads it on
     * each loop turn.
     */
    int syncIntervalSeconds = 30;
    /**
     * Volatile because stop() writes it on the caller's thread while SyncWorker reads it on its
     * own thread after each loop turn.
     */
    volatile boolean stopRequested = false;
    private SyncWorker worker = null;
    private Thread thread = null;
    private int locationId;
    /**
     * Cleared by SyncWorker only after syncOperators reports success, so operators are pushed
     * again on every cycle until one push succeeds.
     */
    boolean firstRun = true;

    /**
     * A deviceId that is not a valid long is logged and replaced by -1 instead of failing
     * construction. Every later request is then built with that -1.
     */
    public SmartDeliveryTrackEngine(AppLogger logger, String baseUrl, String token, String deviceId, Database database, int locationId) {
        this.logger = logger;
        client = new DeliveryApiClient(this.logger, baseUrl, token);
        try {
            this.deviceId = Long.parseLong(deviceId);
        } catch (NumberFormatException e) {
            logger.log(Level.SEVERE, "TSDTEngine - " + e.getMessage(), e);
            this.deviceId = -1;
        }
        this.database = database;
        this.locationId = locationId;
    }

    /**
     * Only the first call creates the worker and its thread. Later calls do nothing because worker
     * stays set, even after stop().
     */
    public void start() {
        if (worker == null) {
            worker = new SyncWorker(this);
            thread = new Thread(worker);
            thread.start();
        }
    }

    /**
     * Returns at once without waiting. The worker finishes its current cycle or its 150 ms pause
     * and then leaves its loop.
     */
    public void stop() {
        stopRequested = true;
    }

    /**
     * Sends every car-driver operator to the service and, on success, stores for each returned
     * driver whether it is active. The active map is keyed by the same external id that is sent,
     * so the service's driver ids can be matched back. Worked case: a deleted driver whose
     * SDTIsActive is "true" is sent with deleted true and mapped to false. After a successful
     * response SDTIsActive becomes "false", so the next call skips that driver entirely.
     */
    final EmployeeSyncResponse syncOperators() throws DatabaseException, ApiException, ServerException {
        EmployeeSyncRequest request = new EmployeeSyncRequest(this.deviceId);
        HashMap<Integer, Boolean> active = new HashMap<Integer, Boolean>();

        Boolean sdtCarDriver;
        Boolean sdtDeleted;
        Boolean sdtActive;
        RecordCursor cursor = database.queryOperators(false);

        while (cursor.hasNext()) {
            DataRow row = cursor.next();
            DocumentHeader operatorDCID = row.getHeader("OperatorId");
            String externalId = null;
            if (row.has("ExternalId")) {
                externalId = row.getString("ExternalId");
            }
            String name = row.getString("Name");
            String familyName = row.getString("FamilyName");
            sdtDeleted = row.getBoolean("IsDeleted");
            sdtCarDriver = row.getBoolean("IsCarDriver");
            String accessCode = row.getString("IdCardCode");
            // Only car drivers are synchronised, and a null IsCarDriver counts as not a driver.
            if (sdtCarDriver == null || sdtCarDriver == false) {
                continue;
            }
            // Boolean.valueOf returns true only for the text "true" in any letter case, so a
            // missing extension value or any other text reads as inactive.
            sdtActive = Boolean.valueOf(database.getExtensionValue(operatorDCID, ExtensionModule.smartDeliveryTrack, "SDTIsActive"));
            // deleted operators are sent only while they are still marked active
            if (sdtDeleted && !sdtActive) {
                continue;
            }

            // With no first name, the family name is moved into the name slot and the family name
            // is sent as null. The service therefore gets at least one name whenever either is
            // set.
            if (name == null || name.isEmpty()) {
                name = familyName;
                familyName = null;
            }

            int employeeExternalId;
            // A non-empty ExternalId takes precedence and must parse as an int, otherwise
            // Integer.valueOf throws NumberFormatException out of the method. Without an
            // ExternalId, the ContextHolder code of the operator's header is used.
            if (externalId != null && !externalId.isEmpty()) {
                employeeExternalId = Integer.valueOf(externalId);
            } else {
                employeeExternalId = ContextHolder.getInstance().getCode(operatorDCID);
            }
            int employeeType = 1;

            request.addItem(name, familyName, sdtDeleted, employeeExternalId, employeeType, accessCode);
            // Stores not-deleted rather than the SDTIsActive value read above; this is the value
            // written back after a successful push.
            active.put(employeeExternalId, !sdtDeleted);
        }
        EmployeeSyncResponse response = client.syncEmployees(request);
        // Nothing is written back when the service reports failure. The response is still returned
        // so the caller can check getSuccess.
        if (response.getSuccess()) {
            for (Driver employee : (List<Driver>) response.getDrivers()) {
                try {
                    int driverId = employee.getDriverId();
                    // Non-positive driver ids are skipped. A lookup or write failure for one
                    // driver is logged, and the loop goes on with the next driver.
                    if (driverId > 0) {
                        DataRow row = database.getOperatorByExternalId(Integer.toString(driverId));
                        DocumentHeader driverDCID = row.getHeader("OperatorId");
                        // Relies on the returned id being one that was sent above, since the
                        // active map holds only those ids.
                        boolean isActive = active.get(driverId);
                        database.setExtensionValue(driverDCID, ExtensionModule.smartDeliveryTrack, "SDTIsActive", Boolean.toString(isActive));
                    }
                } catch (DatabaseException e) {
                    logger.log(Level.SEVERE, "TSDTEngine - " + e.getMessage(), e);
                } catch (DataException e) {
                    logger.log(Level.SEVERE, "TSDTEngine - " + e.getMessage(), e);
                }
            }
        }
        return response;
    }

    /**
     * Builds one order for each qualifying delivery row from queryDeliveryOrders(timeStamp) and
     * sends it to the service. A row is skipped if it lacks key columns, or was already sent and
     * has not changed, or has no customer or kitchen order number. It is also skipped if it was
     * never sent yet and is inactive, has a zero driver code, or has GastroInDelivery other than
     * 1. A row whose receipt has a linked document (looked up with the literal 16) is sent as a
     * receipt with that document's totals, items, shift and payment form. Otherwise the row's own
     * document supplies the totals and items.
     */
    final void syncOrders(DateTime timeStamp) throws DatabaseException, ApiException, ServerException, DataException {
        String sdtDescription;
        int records_affected = 0;
        String message = "Synchronizacja zamówień";
        String prefix = "SmartDeliveryTrack -> ";

        // Created once for the whole run. Each order is added to this same request, and
        // client.syncOrders is called with it after every addition.
        OrderSyncRequest request = new OrderSyncRequest(this.deviceId);

        Integer sdtCustomerId;
        String sdtGUID;
        String sdtOrderID;
        boolean sdtDeleted;
        int sdtActive;
        DateTime sdtDateCreate;
        DateTime sdtPlannedDeliveryDate;
        DocumentHeader sdtDriverId;
        Integer sdtOrderType = 1;
        INumber sdtDeliveryCost = null;
        PaymentType sdtPaymentType = null;
        String sdtComment;
        String sdtCustomerPhone = null;
        String sdtCustomerEmail = null;
        String sdtCustomerFName = null;
        String sdtCustomerLName = null;
        String sdtCustomerCompanyName = null;
        String sdtAddrStreet = null;
        String sdtAddrZipCode = null;
        String sdtAddrCity = null;
        String sdtAddrNo = null;
        String sdtAddrApartmentNo = null;
        String sdtAddrBuildingNo = null;
        String sdtAddrFloorNo = null;
        Integer sdtPosId = null;
        Integer sdtShiftID = null;

        List<DeliveryOrderItem> sdtItems;

        RecordCursor cursor = database.queryDeliveryOrders(timeStamp);

        // Every per-order value is reset at the top of each turn, so nothing from the previous row
        // leaks into the next one, even after a continue.
        while (cursor.hasNext()) {
            sdtCustomerId = null;
            sdtDeleted = false;
            sdtActive = 0;
            sdtDriverId = null;
            sdtOrderID = null;
            sdtGUID = null;
            sdtOrderType = 1;
            sdtDeliveryCost = null;
            sdtPaymentType = null;
            sdtDescription = null;
            sdtDateCreate = null;
            sdtPlannedDeliveryDate = null;
            boolean isReceipt = false;
            sdtShiftID = null;
            INumber sdtTotalNetto = null;
            INumber sdtTotalBrutto = null;
            INumber sdtTotalVat = null;
            PaymentType sdtPaymentMethod = null;
            Integer paymentFormExtId = null;
            sdtItems = new ArrayList<DeliveryOrderItem>();

            sdtCustomerPhone = null;
            sdtCustomerEmail = null;
            sdtCustomerFName = null;
            sdtCustomerLName = null;
            sdtCustomerCompanyName = null;
            sdtAddrStreet = null;
            sdtAddrZipCode = null;
            sdtAddrCity = null;
            sdtAddrNo = null;
            sdtAddrApartmentNo = null;
            sdtAddrBuildingNo = null;
            sdtAddrFloorNo = null;

            DataRow row = cursor.next();

            // Rows missing either update stamp or the driver column are skipped, because the
            // checks below compare those stamps and resolve that driver.
            if (!row.has("LastUpdate") || !row.has("LastUpdateReceipt") || !row.has("DeliveryDriverId")) {
                continue;
            }

            DateTime lastUpdateDocument = null;
            if (row.getTimestamp("LastUpdateReceipt") != null) {
                lastUpdateDocument = DateFormatter.fromDate(row.getTimestamp("LastUpdateReceipt"));
            }
            DateTime lastUpdateHeader = DateFormatter.fromDate(row.getTimestamp("LastUpdate"));
            DateTime lastUpdateSDT = null;

            // skip orders already sent whose receipt has not changed since the last run
            if (row.has("SDTLastUpdate")) {
                // SDTLastUpdate holds epoch milliseconds as text. Worked case: SDTLastUpdate
                // 10:05, LastUpdate 10:00, a receipt stamp of 09:50 and a timeStamp of 10:00 give
                // a skip. A receipt stamp of 10:02 is not before timeStamp, so that order is sent
                // again.
                lastUpdateSDT = DateFormatter.fromMillis(Long.parseLong(row.getString("SDTLastUpdate")));
                if (lastUpdateSDT.compareWith(lastUpdateHeader) >= 0 && (lastUpdateDocument == null || lastUpdateDocument.compareWith(timeStamp) < 0)) {
                    continue;
                }
            }

            if (row.has("GastroInDelivery")) {
                // An order that was never sent needs GastroInDelivery equal to 1 to go out. Once
                // it has an SDTLastUpdate, it keeps being sent even if the flag changes. Rows
                // without the column are not filtered here.
                boolean isGastroInDelivery = row.getInteger("GastroInDelivery") == 1;
                if ((lastUpdateSDT == null && !isGastroInDelivery)) {
                    continue;
                }
            }

            sdtPosId = row.getInteger("PosId");
            DocumentHeader sdtDocumentId = row.getHeader("ReceiptId");

            if (row.has("Creation")) {
                sdtDateCreate = DateFormatter.fromDate(row.getTimestamp("Creation"));
            }
            // Without a PlannedDeliveryDate column, the ready date defaults to creation plus 40
            // minutes; for example, created at 12:10 gives 12:50. With no Creation column, both
            // dates stay null.
            if (sdtDateCreate != null) {
                if (row.has("PlannedDeliveryDate")) {
                    sdtPlannedDeliveryDate = DateFormatter.fromMillis(Long.parseLong(row.getString("PlannedDeliveryDate")));
                } else {
                    sdtPlannedDeliveryDate = DateFormatter.fromDate(sdtDateCreate).plusMinutes(40);
                }
            }

            if (row.has("DeliveryDriverId")) {
                sdtDriverId = row.getHeader("DeliveryDriverId");
            }

            if (row.has("Description")) {
                sdtDescription = row.getString("Description");
                if (sdtDescription != null) {
                    sdtDescription = ThreadUtils.truncate(sdtDescription, 500);
                }
            }

            if (row.has("KitchenOrderNumber")) {
                // The normalised kitchen order number later fills the dailyNumber position of the
                // order. Together with the customer id, it is required just below.
                sdtOrderID = OrderNumberUtils.normalize(row.getString("KitchenOrderNumber"));
            }

            if (row.has("CustomerId")) {
                sdtCustomerId = row.getInteger("CustomerId");
            }

            // Orders without a customer or a non-empty kitchen number are never sent, whatever
            // their state.
            if (sdtCustomerId == null || sdtOrderID == null || sdtOrderID.isEmpty()) {
                continue;
            }

            if (row.has("IsActive")) {
                // Any IsActive value other than 1 counts as inactive.
                sdtActive = (row.getInteger("IsActive") == 1) ? 1 : 0;
            }

            sdtGUID = row.getString("TransactionUUID");

            int employeeExternalId;
            // A ContextHolder code of 0 for the driver header skips the order if it was never
            // sent. Otherwise the order is sent once more as deleted, with employee id 0.
            if (ContextHolder.getInstance().getCode(sdtDriverId) == 0) {
                if (lastUpdateSDT == null) {
                    continue;
                }
                sdtDeleted = true;
                employeeExternalId = 0;
            } else {
                // Starts from the ContextHolder code and then prefers the operator's non-empty
                // ExternalId, the same numbering syncOperators uses. A failed operator lookup is
                // ignored and leaves the code in place.
                employeeExternalId = ContextHolder.getInstance().getCode(sdtDriverId);
                DataRow drow = null;
                try {
                    drow = database.getOperator(sdtDriverId);
                } catch (DatabaseException del) {
                }
                if (drow != null) {
                    if (drow.has("ExternalId")) {
                        String idZewnetrzny = drow.getString("ExternalId");
                        if (idZewnetrzny != null && !idZewnetrzny.isEmpty()) {
                            employeeExternalId = Integer.valueOf(idZewnetrzny);
                        }
                    }
                }
            }

            // Looks for a linked document of the row's receipt on the same POS, passing the
            // literals 0, 0 and 16 through unchanged. ContextHolder.getIds(...)[1] is the second
            // id of the receipt header.
            DataRow r = database.findLinkedDocument(0, 0, 16, sdtPosId,
                    ContextHolder.getInstance().getIds(sdtDocumentId)[1]);
            if (r != null) {
                // Only rows with a linked document count towards records_affected, and the start
                // message is logged for the first of them only.
                if (++records_affected == 1) {
                    this.logger.log(Level.INFO, prefix + message);
                }
                isReceipt = true;
                sdtPosId = r.getInteger("PosId");
                Integer numerParagonu = r.getInteger("ReceiptId");

                // From here on, sdtPosId and sdtDocumentId point at the linked document, and both
                // the document data and the item details are read from it.
                sdtDocumentId = ContextHolder.getInstance().getHeader(new int[]{sdtPosId, numerParagonu});
                DataRow documentData = database.getDocument(sdtDocumentId);

                if (documentData == null) {
                    continue;
                }

                // An order already marked deleted because its driver code is 0 stays deleted.
                // Otherwise the linked document's IsActive decides: 1 means live, and any other
                // value means deleted.
                if (!sdtDeleted && documentData.has("IsActive")) {
                    sdtActive = documentData.getInteger("IsActive");
                    sdtDeleted = (sdtActive == 1) ? false : true;
                }

                if (documentData.has("TotalNetto")) {
                    sdtTotalNetto = TNumbersFactory.createNumber(documentData.getNumber("TotalNetto"));
                }

                if (documentData.has("TotalBrutto")) {
                    sdtTotalBrutto = TNumbersFactory.createNumber(documentData.getNumber("TotalBrutto"));
                }

                if (documentData.has("TotalVat")) {
                    sdtTotalVat = TNumbersFactory.createNumber(documentData.getNumber("TotalVat"));
                }

                // Each document item becomes one order item keyed by ReceiptItemId, with its gross
                // total as cost, IsStorno as its deleted flag and no size. If the details lookup
                // fails, the error is logged and the item is still added without details.
                if (documentData.has("DocItems")) {
                    DataList2 list = documentData.getList("DocItems");
                    for (int i = 0; i < list.size(); i++) {
                        DataRow item = (DataRow) list.get(i);
                        Integer key = item.getInteger("ReceiptItemId");
                        INumber sdtQuantity = TNumbersFactory.createNumber(item.getNumber("Quantity"));
                        INumber sdtItemTotalBrutto = TNumbersFactory.createNumber(item.getNumber("TotalBrutto"));
                        Boolean sdtIsStorno = item.getBoolean("IsStorno");
                        String sdtProductName = item.getString("ProductName");
                        String sdtProductDetails = null;
                        try {
                            sdtProductDetails = database.getItemDetails(numerParagonu, sdtPosId, key, 18);
                            if (sdtProductDetails != null) {
                                sdtProductDetails = ThreadUtils.truncate(sdtProductDetails, 250);
                            }
                        } catch (DatabaseException del) {
                            logger.log(Level.SEVERE, "TSDTEngine - " + del.getMessage(), del);
                        }
                        sdtItems.add(new DeliveryOrderItem(key,
                                sdtQuantity,
                                sdtProductName,
                                sdtItemTotalBrutto, null, sdtIsStorno, sdtProductDetails));
                    }
                }

                if (documentData.has("ShiftId")) {
                    DocumentHeader shiftId = documentData.getHeader("ShiftId");
                    if (shiftId != null) {
                        // The shift is sent as the first id of the shift header.
                        sdtShiftID = ContextHolder.getInstance().getIds(shiftId)[0];
                    }
                }

                // Only the first payment form of the first currency entry is used. Type 0 maps to
                // CASH, 1 or 2 to CARD, 3 or 4 to VOUCHER, and any other value to OTHER; for
                // example, type 4 yields VOUCHER.
                if (documentData.has("CurrencyInfo")) {
                    DataList2 currencyInfoList = documentData.getList("CurrencyInfo");
                    if (currencyInfoList.size() > 0) {
                        DataRow currencyInfo = (DataRow) currencyInfoList.get(0);
                        DataList2 paymentFormsList = currencyInfo.getList("PaymentForms");
                        if (paymentFormsList.size() > 0) {
                            DataRow paymentForm = (DataRow) paymentFormsList.get(0);
                            if (paymentForm.has("PaymentFormType")) {
                                switch (paymentForm.getInteger("PaymentFormType")) {
                                    case 0:
                                        sdtPaymentMethod = PaymentType.CASH;
                                        break;
                                    case 1:
                                    case 2:
                                        sdtPaymentMethod = PaymentType.CARD;
                                        break;
                                    case 3:
                                    case 4:
                                        sdtPaymentMethod = PaymentType.VOUCHER;
                                        break;
                                    default:
                                        sdtPaymentMethod = PaymentType.OTHER;
                                        break;
                                }
                            }
                            if (paymentForm.has("PaymentFormExtId")) {
                                // PaymentFormExtId is read as text and must parse as an int. A
                                // non-numeric value throws NumberFormatException out of
                                // syncOrders.
                                paymentFormExtId = Integer.valueOf(paymentForm.getString("PaymentFormExtId"));
                            }
                        }
                    }
                }
            } else {
                // Without a linked document, an inactive order is skipped if it was never sent,
                // and otherwise sent as deleted.
                if (sdtActive == 0) {
                    if (lastUpdateSDT == null) {
                        continue;
                    } else {
                        sdtDeleted = true;
                    }
                }
                // Rebuilds the header from the row's POS id and the second id of its receipt
                // header, then takes that document's totals and items. On this path, the shift,
                // payment type and payment form id stay null and isReceipt stays false.
                DocumentHeader documentId = ContextHolder.getInstance().getHeader(new int[]{sdtPosId, ContextHolder.getInstance().getIds(sdtDocumentId)[1]});
                DataRow documentData = database.getDocument(documentId);
                if (documentData == null) {
                    continue;
                }
                if (documentData.has("TotalNetto")) {
                    sdtTotalNetto = TNumbersFactory.createNumber(documentData.getNumber("TotalNetto"));
                }
                if (documentData.has("TotalBrutto")) {
                    sdtTotalBrutto = TNumbersFactory.createNumber(documentData.getNumber("TotalBrutto"));
                }
                if (documentData.has("TotalVat")) {
                    sdtTotalVat = TNumbersFactory.createNumber(documentData.getNumber("TotalVat"));
                }
                if (documentData.has("DocItems")) {
                    DataList2 list = documentData.getList("DocItems");
                    for (int i = 0; i < list.size(); i++) {
                        DataRow item = (DataRow) list.get(i);
                        Integer key = item.getInteger("ReceiptItemId");
                        INumber sdtQuantity = TNumbersFactory.createNumber(item.getNumber("Quantity"));
                        INumber sdtItemTotalBrutto = TNumbersFactory.createNumber(item.getNumber("TotalBrutto"));
                        Boolean sdtIsStorno = item.getBoolean("IsStorno");
                        String sdtProductName = item.getString("ProductName");
                        String sdtProductDetails = null;
                        try {
                            sdtProductDetails = database.getItemDetails(ContextHolder.getInstance().getIds(sdtDocumentId)[1], sdtPosId, key, 18);
                            if (sdtProductDetails != null) {
                                sdtProductDetails = ThreadUtils.truncate(sdtProductDetails, 250);
                            }
                        } catch (DatabaseException del) {
                            logger.log(Level.SEVERE, "TSDTEngine - " + del.getMessage(), del);
                        }
                        sdtItems.add(new DeliveryOrderItem(key,
                                sdtQuantity,
                                sdtProductName,
                                sdtItemTotalBrutto, null, sdtIsStorno, sdtProductDetails));
                    }
                }
            }

            // Looks up the customer by the CustomerId checked earlier. Its Name is sent as the
            // company name, cut to 200 characters, and House and Apartment fill the street and
            // apartment numbers. First name, last name, building and floor are never filled, so
            // they stay null.
            DataRow customer = database.getCustomer(ContextHolder.getInstance().getHeader(sdtCustomerId), false);
            if (customer.has("Name")) {
                sdtCustomerCompanyName = customer.getString("Name");
                if (sdtCustomerCompanyName != null) {
                    sdtCustomerCompanyName = ThreadUtils.truncate(sdtCustomerCompanyName, 200);
                }
            }
            if (customer.has("PhoneNumber")) {
                sdtCustomerPhone = customer.getString("PhoneNumber");
            }
            if (customer.has("Email")) {
                sdtCustomerEmail = customer.getString("Email");
            }
            if (customer.has("Street")) {
                sdtAddrStreet = customer.getString("Street");
            }
            if (customer.has("ZipCode")) {
                sdtAddrZipCode = customer.getString("ZipCode");
            }
            if (customer.has("City")) {
                sdtAddrCity = customer.getString("City");
            }
            if (customer.has("House")) {
                sdtAddrNo = customer.getString("House");
            }
            if (customer.has("Apartment")) {
                sdtAddrApartmentNo = customer.getString("Apartment");
            }

            sdtComment = sdtDescription;
            // The order type is always 1, and the delivery cost is never filled, so it stays null.
            sdtOrderType = 1;
            sdtPaymentType = sdtPaymentMethod;

            // The arguments line up position by position with the DeliveryOrder constructor. The
            // GUID goes in as externalId, gross, net and VAT follow in that order, and isReceipt
            // takes the isClosed position. Driver salary and POS status are null, and the kitchen
            // order number takes the dailyNumber position.
            request.addOrder(
                    sdtGUID,
                    sdtDateCreate,
                    sdtPlannedDeliveryDate,
                    sdtOrderType,
                    sdtDeliveryCost,
                    sdtPaymentType,
                    sdtComment,
                    sdtCustomerFName,
                    sdtCustomerLName,
                    sdtCustomerPhone,
                    sdtCustomerEmail,
                    sdtCustomerCompanyName,
                    sdtAddrStreet,
                    sdtAddrZipCode,
                    sdtAddrCity,
                    sdtAddrNo,
                    sdtAddrApartmentNo,
                    sdtAddrBuildingNo,
                    sdtAddrFloorNo,
                    sdtTotalBrutto,
                    sdtTotalNetto,
                    sdtTotalVat,
                    sdtDeleted,
                    employeeExternalId,
                    1, // OrderSource
                    isReceipt,
                    null,
                    null,
                    paymentFormExtId,
                    sdtOrderID,
                    sdtShiftID,
                    sdtItems
            );
            client.syncOrders(request);
        }
        // The closing message pairs with the start message and is logged only when at least one
        // linked-document order was seen.
        if (records_affected > 0) {
            this.logger.log(Level.INFO, prefix + "KONIEC -> " + message);
        }

    }

    /**
     * Pulls order and driver updates from the service using sdtLastTime and writes them into local
     * documents and operator extension values. The query's first argument is null, and
     * sdtFirstTime is handed to updateDocumentAttributes. At the end, the service's lastSyncDate
     * is saved as TSDTRemoteLastTime, which SyncWorker passes back in as sdtLastTime on its next
     * cycle.
     */
    final void syncDeliveryStatus(DateTime sdtFirstTime, DateTime sdtLastTime) throws DatabaseException, ApiException, ServerException {
        OrderDetailsQuery query = new OrderDetailsQuery(null, sdtLastTime, this.deviceId);
        OrderDetailsResponse details = client.getOrderDetails(query);
        for (Order order : (List<Order>) details.getOrders().getOrders()) {
            // Orders whose external id matches no local document (looked up with the literal 20)
            // are ignored. Otherwise, the first two returned ids form the document header.
            int[] id = database.findDocument(order.getExternalId(), 20);
            if (id != null) {
                DocumentHeader documentId = ContextHolder.getInstance().getHeader(new int[]{id[0], id[1]});
                HashMap<Integer, String> statuses = new HashMap<Integer, String>();
                // Only fields the service returned are put into the map, under the integer keys
                // 151 to 154. Times are stored as epoch milliseconds in decimal text, and the
                // status and payment values as their integer codes.
                if (order.getRealDeliveryDate() != null) {
                    statuses.put(153, order.getRealDeliveryDate().toDate().getTime() + "");
                }
                if (order.getDeliveryStatus() != null) {
                    statuses.put(152, Integer.toString(order.getDeliveryStatus().getCode()));
                }
                if (order.getPaymentType() != null) {
                    statuses.put(154, Integer.toString(order.getPaymentType().getCode()));
                }
                if (order.getRouteStartTime() != null) {
                    statuses.put(151, order.getRouteStartTime().toDate().getTime() + "");
                }
                database.updateDocumentAttributes(documentId, statuses, sdtFirstTime);
            }
        }
        for (Employee emp : (List<Employee>) details.getEmployees().getEmployees()) {
            DataRow employee = null;
            try {
                // Tries the operator by ExternalId first, then falls back to the operator whose
                // header is built from the same number. If both lookups fail, the employee is
                // skipped silently.
                employee = database.getOperatorByExternalId(Integer.toString(emp.getExternalId()));
            } catch (DatabaseException e) {
                try {
                    employee = database.getOperator(ContextHolder.getInstance().getHeader(emp.getExternalId()));
                } catch (DatabaseException ex) {

                }
            }
            if (employee != null) {
                DocumentHeader idkod = employee.getHeader("OperatorId");
                // All five values are written on every pass. A missing value is stored as an empty
                // string, which overwrites any older value, and a negative route id is handled the
                // same way.
                if (emp.getPlannedReturnTime() != null)
                    database.setExtensionValue(idkod, ExtensionModule.smartDeliveryTrack, "SDTPlannedReturnTime", emp.getPlannedReturnTime().toDate().getTime() + "");
                else database.setExtensionValue(idkod, ExtensionModule.smartDeliveryTrack, "SDTPlannedReturnTime", "");

                if (emp.getRouteStartTime() != null)
                    database.setExtensionValue(idkod, ExtensionModule.smartDeliveryTrack, "SDTRouteStartTime", emp.getRouteStartTime().toDate().getTime() + "");
                else database.setExtensionValue(idkod, ExtensionModule.smartDeliveryTrack, "SDTRouteStartTime", "");

                if (emp.getRouteStarted() != null)
                    database.setExtensionValue(idkod, ExtensionModule.smartDeliveryTrack, "SDTIsRouteStarted", emp.getRouteStarted() + "");
                else database.setExtensionValue(idkod, ExtensionModule.smartDeliveryTrack, "SDTIsRouteStarted", "");

                if (emp.getLastOrderDelivered() != null)
                    database.setExtensionValue(idkod, ExtensionModule.smartDeliveryTrack, "SDTIsLastOrderDelivered", emp.getLastOrderDelivered() + "");
                else database.setExtensionValue(idkod, ExtensionModule.smartDeliveryTrack, "SDTIsLastOrderDelivered", "");

                if (emp.getRouteId() >= 0)
                    database.setExtensionValue(idkod, ExtensionModule.smartDeliveryTrack, "SDTRouteId", Integer.toString(emp.getRouteId()));
                else database.setExtensionValue(idkod, ExtensionModule.smartDeliveryTrack, "SDTRouteId", "");
            }
        }
        // Saved only when the service sent a date. Otherwise the previous TSDTRemoteLastTime
        // stays, and the next cycle passes the same time again.
        if (details.getLastSyncDate() != null)
            database.setParameter("TSDTRemoteLastTime", details.getLastSyncDate().serialize());
    }
}
