package unnamed;

/** Price quote of a shipment. */
public class PriceResponse {

	private final JsonObject data;

	public PriceResponse(String jsonText) {
		this.data = new JsonObject(jsonText);
	}

	/** The priced line itself: its id, net and gross price. */
	public PriceResponse getDetails() {
		return this;
	}

	public int getPriceId() {
		return data.getInt("lineId", 0);
	}

	public float getBasePrice() {
		return (float) data.getDouble("netPrice", 0);
	}

	public float getTotalPrice() {
		return (float) data.getDouble("grossPrice", 0);
	}

	/** The discount a discount code granted, 0 without one. */
	public float getDiscount() {
		return (float) data.getDouble("discount", 0);
	}

	/** The tax and charges over the net price. */
	public float getServicePrice() {
		return getTotalPrice() - getBasePrice();
	}
}
