package unnamed;

import com.google.gson.annotations.SerializedName;

/** A saved shipment as the confirmation slip prints it: numbers, product, both addresses and the add-ons. */
public class ShipmentInfo extends ShipmentDetails {

	@SerializedName("number")
	private String shipmentNumber;
	private String productName;
	private String deliverer;
	@SerializedName("senderAddress")
	private AddressBookRecord sender;
	@SerializedName("receiverAddress")
	private AddressBookRecord recipient;
	private String extras = "";

	public String getShipmentNumber() {
		return shipmentNumber;
	}

	public String getProductName() {
		return productName;
	}

	public String getDeliverer() {
		return deliverer;
	}

	public AddressBookRecord getSender() {
		return sender;
	}

	public AddressBookRecord getRecipient() {
		return recipient;
	}

	public String getExtras() {
		return extras;
	}
}
