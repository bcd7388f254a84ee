/*
 * Builds the JSON body for creating a shipment order. The constructor sets the order-level values;
 * the setters add the parcel, the two addresses, an optional pickup and four optional typed
 * addons, each replacing any earlier one. toJson then writes the parts, the order values and one
 * combined addons array.
 */
package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Żądanie utworzenia zamówienia
 */
public class ShipmentRequest {

    /**
     * parcel, sender and receiver start null and must be set before toJson, which uses them
     * without checks and fails with a NullPointerException otherwise.
     */
    private ParcelSpec parcel= null;
    private Address sender= null;
    private Address receiver= null;
    private Address userAddress= null;
    private PickupRequest pickup= null;

    /**
     * Each typed addon keeps a back reference to this request and becomes one element of the
     * addons array.
     */
    private CashOnDeliveryAddon cashOnDelivery= null;
    private InsuranceAddon insurance= null;
    private ReturnAddon returnAddon= null;
    private NotificationAddon notification= null;

    private String content= "";
    /**
     * paymentId and originId have fixed defaults that nothing in this class changes, and both are
     * written on every toJson call.
     */
    private int paymentId= 4;
    private String originId= "GALNOLIX";
    private INumber declaredValue= null;
    private String purpose= "";
    private String collectionType= "";
    private String discountCode= null;
    private String referenceNumber= null;

    /**
     * Raw list of plain addon ids; each element is written as {"id": element} ahead of the typed
     * addons, and null means none.
     */
    private ArrayList addonIds= null;
    private INumber salesMargin= null;

    /**
     * recipe goes into the last ParcelSpec slot; each call replaces the earlier parcel.
     */
    public void setParcel(int width, int height, int length, INumber weight, int quantity, int recipe) {
        parcel= new ParcelSpec(width, height, length, weight, quantity, recipe);
    }

    public void setSender(String name, String surname, String houseNumber, String apartmentNumber, String street, String city, int countryId, int product, String postCode, String email, String phone, String company, String vatNumber) {

        sender= new Address(name, surname, houseNumber, apartmentNumber, street, city, countryId, product, postCode, email, phone, company, vatNumber);
    }

    public void setReceiver(String name, String surname, String houseNumber, String apartmentNumber, String street, String city, int countryId, int paymentType, String postCode, String email, String phone, String company, String vatNumber) {

        receiver= new Address(name, surname, houseNumber, apartmentNumber, street, city, countryId, paymentType, postCode, email, phone, company, vatNumber);
    }

    public void setPickup(LocalDate date, String from, String to) {

        pickup= new PickupRequest(this, date, from, to);
    }

    /**
     * houseNumber and apartment land in the addon's addressLine1 and addressLine2.
     */
    public void setCashOnDelivery(int id, INumber value, String account, String name, String houseNumber, String apartment) {

        cashOnDelivery= new CashOnDeliveryAddon(this, id, value, account, name, houseNumber, apartment);
    }

    public void setInsurance(int id, INumber value) {

        insurance= new InsuranceAddon(this, id, value);
    }

    public void setReturnAddon(int id, String type, int quantity, String description) {

        returnAddon= new ReturnAddon(this, id, type, quantity, description);
    }

    public void setNotification(int id, String name, String surname, String houseNumber, String apartmentNumber, String street, String city, String postCode, int countryId, String phone, String email, String type) {

        notification= new NotificationAddon(this, id, name, surname, houseNumber, apartmentNumber, street, city, postCode, countryId, phone, email, type);
    }

    public ShipmentRequest(String content, INumber declaredValue, String purpose, String collectionType,
            String discountCode, String referenceNumber, ArrayList addonIds, INumber salesMargin) {
        super();

        this.content= content;
        this.declaredValue= declaredValue;
        this.purpose= purpose;
        this.collectionType= collectionType;
        this.discountCode= discountCode;
        this.referenceNumber= referenceNumber;
        this.addonIds= addonIds;
        this.salesMargin= salesMargin;
    }

    /**
     * includeSalesMargin lets the same request produce a body with or without the margin.
     */
    public JsonObject toJson(boolean includeSalesMargin) {

        JsonObject json= new JsonObject();

        json.put("shipment", parcel.toJson());
        json.put("senderAddress", sender.toJson());
        json.put("receiverAddress", receiver.toJson());

        if (userAddress != null)
            json.put("userAddress", userAddress.toJson());

        if (pickup != null)
            json.put("pickup", pickup.toJson());

        json.put("content", content);
        json.put("paymentId", paymentId);
        json.put("originId", originId);
        // Optional values are written only when set: declaredValue when non-null with the pattern
        // "0.00", purpose, discountCode and referenceNumber when non-empty; content and
        // collectionType are written as given.
        if (declaredValue != null)
            json.put("declaredValue", declaredValue.toStringFormatted("0.00"));
        if (purpose != null && purpose.length() > 0)
            json.put("purpose", purpose);
        json.put("collectionType", collectionType);
        if (discountCode != null && discountCode.length() > 0)
            json.put("discountCode", discountCode);
        if (referenceNumber != null && referenceNumber.length() > 0)
            json.put("referenceNumber", referenceNumber);
        // The margin is added only when requested, non-null and positive, so a zero margin is
        // never sent.
        if (includeSalesMargin && salesMargin != null && salesMargin.isPositive())
            json.put("salesMargin", salesMargin.toStringFormatted("0.00"));

        JsonArray addons = new JsonArray();
        // Each id becomes {"id": value}, so ids 3 and 7 give [{"id":3},{"id":7}]. The typed addons
        // follow them, also when addonIds is null.
        if (this.addonIds != null) {
            for (int i= 0; i < this.addonIds.size(); i++) {
                JsonObject item= new JsonObject();

                item.put("id", this.addonIds.get(i));

                addons.add(item);
            }
        }
        // Typed addons follow in a fixed order: cash on delivery, insurance, return, notification.
        if (this.cashOnDelivery != null) {
            addons.add(this.cashOnDelivery.toJson());
        }
        if (this.insurance != null) {
            addons.add(this.insurance.toJson());
        }
        if (this.returnAddon != null) {
            addons.add(this.returnAddon.toJson());
        }
        if (this.notification != null) {
            addons.add(this.notification.toJson());
        }
        // With no ids and no typed addons the addons key is left out rather than sent as an empty
        // array.
        if (addons.size() > 0)
            json.put("addons", addons);

        return json;
    }
}
