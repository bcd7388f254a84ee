package unnamed;

/** Fields that a product requires on its own terms. */
public class CustomRequiredFields {

	private final JsonObject data;

	public CustomRequiredFields(String jsonText) {
		this.data = new JsonObject(jsonText);
	}

	/** The product's flags, each true when the order needs that field. */
	public Flags getFlags() {
		return new Flags(data.has("flags") ? data.getObject("flags") : new JsonObject());
	}

	public static class Flags {

		private final JsonObject flags;

		Flags(JsonObject flags) {
			this.flags = flags;
		}

		private boolean is(String key) {
			return flags.getBoolean(key, false);
		}

		public boolean isPickupDate() { return is("pickupDate"); }

		public boolean isPickupTime() { return is("pickupTime"); }

		public boolean isPickupRange() { return is("pickupRange"); }

		public boolean isDeclaredValue() { return is("declaredValue"); }

		public boolean isPurpose() { return is("purpose"); }

		public boolean isSenderRegion() { return is("senderRegion"); }

		public boolean isRecipientRegion() { return is("recipientRegion"); }

		public boolean isSenderPoint() { return is("senderPoint"); }

		public boolean isPickupPoint() { return is("pickupPoint"); }
	}
}
