/*
 * Holds one delivery order's header, client, address, totals and line items, and turns them into a
 * JSON object through toJson. All values arrive through the constructor, and no method here
 * changes them afterwards. toJson reads the fields and calls DeliveryOrderItem.toJson once per
 * item to build the Items array. Optional values are left out of the JSON rather than written as
 * null, so a receiver sees a missing key wherever data is unknown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.pos72db.PaymentType;
import pl.com.galnolix.utilities.numbers.INumber;

public class DeliveryOrder {

    private String externalId;
    private DateTime orderDate;
    private DateTime readyDate;
    private int orderType;
    private INumber deliveryCost;
    private PaymentType paymentType;
    private String comment;
    private String clientFirstName;
    private String clientLastName;
    private String clientPhone;
    private String clientEmail;
    private String clientCompanyName;
    private String street;
    private String zipCode;
    private String city;
    private String streetNo;
    private String apartmentNo;
    private String buildingNo;
    private String floorNo;
    private INumber costGross;
    private INumber costNet;
    private INumber vatValue;
    private boolean isDeleted;
    private Integer employeeExternalId;
    private int orderSource;
    private boolean isClosed;
    private INumber driverDeliverySalary;
    private Integer posStatus;
    private Integer posId;
    private String dailyNumber;
    private Integer shiftId;

    /**
     * The constructor always overwrites this with its items argument, so this initial empty list
     * is never what toJson sees.
     */
    private List<DeliveryOrderItem> items = new ArrayList<DeliveryOrderItem>();
    /**
     * Pattern used for both dates. The quoted 'T' and 'Z' are literal text in the usual Java date
     * pattern syntax, so the Z is appended as a character and is not computed from a time zone.
     * Milliseconds are always three digits.
     */
    private final String dateFormat = "yyyy-MM-dd\'T\'HH:mm:ss.SSS\'Z\'";

    /**
     * Stores the 32 arguments as given, with no checks and no copies. The items list is kept by
     * reference, so later changes by the caller show up in toJson. Callers must keep exactly this
     * order, because many neighbouring parameters share a type and a swap would still compile.
     */
    public DeliveryOrder(String externalId, DateTime orderDate, DateTime readyDate, int orderType, INumber deliveryCost, PaymentType paymentType,
                         String comment, String clientFirstName, String clientLastName, String clientPhone, String clientEmail,
                         String clientCompanyName, String street, String zipCode, String city, String streetNo, String apartmentNo,
                         String buildingNo, String floorNo, INumber costGross, INumber costNet, INumber vatValue, boolean isDeleted,
                         Integer employeeExternalId, int orderSource, boolean isClosed, INumber driverDeliverySalary, Integer posStatus,
                         Integer posId, String dailyNumber, Integer shiftId, List items) {
        this.externalId = externalId;
        this.orderDate = orderDate;
        this.readyDate = readyDate;
        this.orderType = orderType;
        this.deliveryCost = deliveryCost;
        this.paymentType = paymentType;
        this.comment = comment;
        this.clientFirstName = clientFirstName;
        this.clientLastName = clientLastName;
        this.clientPhone = clientPhone;
        this.clientEmail = clientEmail;
        this.clientCompanyName = clientCompanyName;
        this.street = street;
        this.zipCode = zipCode;
        this.city = city;
        this.streetNo = streetNo;
        this.apartmentNo = apartmentNo;
        this.buildingNo = buildingNo;
        this.floorNo = floorNo;
        this.costGross = costGross;
        this.costNet = costNet;
        this.vatValue = vatValue;
        this.isDeleted = isDeleted;
        this.employeeExternalId = employeeExternalId;
        this.orderSource = orderSource;
        this.isClosed = isClosed;
        this.driverDeliverySalary = driverDeliverySalary;
        this.posStatus = posStatus;
        this.posId = posId;
        this.dailyNumber = dailyNumber;
        this.shiftId = shiftId;
        this.items = items;
    }

    /**
     * Builds a new JsonObject on every call. ExternalId, OrderType, IsDeleted, OrderSource and
     * IsClosed are written unconditionally; every other key appears only when its field is set.
     * Money values go out as doubles via asDouble.
     */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();

        json.put("ExternalId", externalId);
        if (orderDate != null) {
            json.put("Date", orderDate.format(dateFormat));
        }

        if (readyDate != null) {
            json.put("ReadyDate", readyDate.format(dateFormat));
        }
        json.put("OrderType", orderType);
        if (deliveryCost != null) {
            json.put("DeliveryCost", deliveryCost.asDouble());
        }

        if (paymentType != null) {
            json.put("PaymentType", paymentType.getCode());
        }
        // The comment and most client and address strings are dropped when null or empty, so an
        // empty string never reaches the JSON for them.
        if (comment != null && !comment.isEmpty()) {
            json.put("Comment", comment);
        }
        // Unlike the neighbouring client strings, the first name is checked only for null, so an
        // empty first name is still written.
        if (clientFirstName != null) {
            json.put("ClientFirstName", clientFirstName);
        }
        if (clientLastName != null && !clientLastName.isEmpty()) {
            json.put("ClientLastName", clientLastName);
        }
        if (clientPhone != null && !clientPhone.isEmpty()) {
            json.put("ClientPhoneNo", clientPhone);
        }
        if (clientEmail != null && !clientEmail.isEmpty()) {
            json.put("ClientEmail", clientEmail);
        }
        if (clientCompanyName != null && !clientCompanyName.isEmpty()) {
            json.put("ClientCompanyName", clientCompanyName);
        }
        if (street != null && !street.isEmpty()) {
            json.put("Street", street);
        }
        if (zipCode != null && !zipCode.isEmpty()) {
            json.put("ZipCode", zipCode);
        }
        if (city != null && !city.isEmpty()) {
            json.put("City", city);
        }
        if (streetNo != null && !streetNo.isEmpty()) {
            json.put("StreetNo", streetNo);
        }
        if (apartmentNo != null && !apartmentNo.isEmpty()) {
            json.put("ApartmentNo", apartmentNo);
        }
        if (buildingNo != null && !buildingNo.isEmpty()) {
            json.put("BuildingNo", buildingNo);
        }
        if (floorNo != null && !floorNo.isEmpty()) {
            json.put("FloorNo", floorNo);
        }

        if (costGross != null) {
            json.put("CostGross", costGross.asDouble());
        }
        if (costNet != null) {
            json.put("CostNet", costNet.asDouble());
        }
        if (vatValue != null) {
            json.put("VatValue", vatValue.asDouble());
        }


        json.put("IsDeleted", isDeleted);
        if (employeeExternalId != null) {
            json.put("EmployeeExternalId", employeeExternalId);
        }
        json.put("OrderSource", orderSource);
        json.put("IsClosed", isClosed);

        if (driverDeliverySalary != null) {
            json.put("DriverDeliverySalary", driverDeliverySalary.asDouble());
        }
        if (posStatus != null) {
            json.put("PosStatus", posStatus);
        }
        // Also checked only for null, so an empty daily number is written as an empty string.
        if (dailyNumber != null) {
            json.put("DailyNumber", dailyNumber);
        }
        if (shiftId != null) json.put("ShiftId", shiftId);

        // Items are serialized in list order. When the list is empty, the Items key is left out
        // entirely rather than sent as an empty array.
        JsonArray arrayItems = new JsonArray();
        for (int i = 0; i < items.size(); i++) {
            arrayItems.add(items.get(i).toJson());
        }
        if (arrayItems.size() > 0) {
            json.put("Items", arrayItems);
        }

        return json;
    }
}
