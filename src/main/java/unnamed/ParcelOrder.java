/*
 * Collects a parcel, a sender and a receiver for one order and writes them, together with name and
 * content, as a JSON object with shipment, senderAddress and receiverAddress entries. Each setter
 * builds a new part and replaces the previous one.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

public class ParcelOrder {

    private ParcelSpec parcel= null;
    private Address sender= null;
    private Address receiver= null;

    private String name;
    private String content= "";

    public ParcelOrder(String name, String content) {
        super();

        this.name= name;
        this.content= content;

    }

    public void setParcel(int width, int height, int length, INumber weight, int quantity, int rcpt) {
        parcel= new ParcelSpec(width, height, length, weight, quantity, rcpt);
    }

    /**
     * The int after countryId is called product here and paymentType in setReceiver, yet both fill
     * the same Address constructor slot.
     */
    public void setSender(String name, String surname, String houseNumber, String apartmentNumber, String street, String city, int countryId, int product, String postCode, String email, String phone, String company, String vatNumber) {

        sender= new Address(name, surname, houseNumber, apartmentNumber, street, city, countryId, product, postCode, email, phone, company, vatNumber);
    }

    public void setReceiver(String name, String surname, String houseNumber, String apartmentNumber, String street, String city, int countryId, int paymentType, String postCode, String email, String phone, String company, String vatNumber) {

        receiver= new Address(name, surname, houseNumber, apartmentNumber, street, city, countryId, paymentType, postCode, email, phone, company, vatNumber);
    }

    public String getName(){
        return this.name;
    }

    /**
     * setParcel, setSender and setReceiver must all run first: the parts start null and are used
     * without checks, so a missing one throws a NullPointerException.
     */
    public JsonObject toJson() {

        JsonObject json= new JsonObject();

        json.put("shipment", parcel.toJson());
        json.put("senderAddress", sender.toJson());
        json.put("receiverAddress", receiver.toJson());

        json.put("content", this.content);
        json.put("name", this.name);

        return json;
    }
}
