package unnamed;

import java.io.Serializable;

/** A shipment as the payment confirmation describes it; Gson fills the fields by name. */
public class ShipmentDetails implements Serializable {

	String carrierNumber;

	/** The carrier's own number of the shipment. */
	public String getCarrierNumber() {
		return carrierNumber;
	}
}
