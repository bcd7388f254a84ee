package unnamed;

/**
 * A courier order as the program keeps it (table CourierShipment): the service's order number,
 * the shipment number, carrier, reference and note, and the document it was sold on (DocId).
 */
public class ShipmentOrder {

	final boolean storeMode;
	final boolean adminMode;
	Integer id;
	String orderId;
	String shipmentNumber;
	String reference;
	String carrierCode;
	String note;
	private final ParamMap params = new ParamMap();

	public ShipmentOrder(boolean storeMode, boolean adminMode) {
		this.storeMode = storeMode;
		this.adminMode = adminMode;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setShipmentNumber(String shipmentNumber) {
		this.shipmentNumber = shipmentNumber;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public void setCarrierCode(String carrierCode) {
		this.carrierCode = carrierCode;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/** The order's row id, which the label is kept under; null until saved. */
	public Integer getLabelId() {
		return id;
	}

	public ParamMap getParams() {
		return params;
	}

	public void setDocumentHeader(DocumentHeader documentId) {
		params.put("DocId", documentId);
	}

	/** Takes the document of the options; in store mode the order always follows the sale. */
	public void apply(ShipmentOptions options, boolean storeMode) {
		if (options.getDocumentId() != null || storeMode) {
			setDocumentHeader(options.getDocumentId());
		}
	}
}
