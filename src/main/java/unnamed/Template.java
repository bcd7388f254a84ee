package unnamed;

/** A saved shipment template as the service lists it: its name, the parcel's product and both addresses. */
public class Template {

	private String name;
	private Parcel shipment;
	private AddressBookRecord senderAddress;
	private AddressBookRecord receiverAddress;

	private static class Parcel {
		int productId;
	}

	/** The template's product, 0 when it names none. */
	public int getProductId() {
		return shipment == null ? 0 : shipment.productId;
	}

	public AddressBookRecord getSender() {
		return senderAddress;
	}

	public AddressBookRecord getRecipient() {
		return receiverAddress;
	}

	@Override
	public String toString() {
		return name;
	}
}
