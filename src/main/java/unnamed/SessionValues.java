package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/** Values a window hands to the lookups it starts (the car's plate under "CarLicensePlate"), removed when done. */
public class SessionValues {

	public static final SessionValues INSTANCE = new SessionValues();

	private final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

	public void put(String key, String value) {
		values.put(key, value);
	}

	public void remove(String key) {
		values.remove(key);
	}

	public String get(String key) {
		return values.get(key);
	}
}
