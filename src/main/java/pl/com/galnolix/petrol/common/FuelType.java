package pl.com.galnolix.petrol.common;

/**
 * Physical kind of a fuel held in a station's tanks. Stored by its name.
 */
public enum FuelType {
	FLUID;

	/** The kind with the given name (case ignored); FLUID for an unknown or empty name. */
	public static FuelType parseType(String name) {
		if (name != null) {
			for (FuelType t : values()) {
				if (t.name().equalsIgnoreCase(name.trim()))
					return t;
			}
		}
		return FLUID;
	}
}
