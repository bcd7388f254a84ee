package unnamed;

import java.io.Serializable;

/** A parcel point where a shipment is dropped off or collected; Gson fills the fields by name. */
public class PickupPoint implements Serializable {

	private String code;
	private String street;
	private String postCode;
	private String city;

	public String getCode() {
		return code;
	}

	public String getCity() {
		return city;
	}

	@Override
	public String toString() {
		return code + ": " + street + ", " + postCode + " " + city;
	}
}
