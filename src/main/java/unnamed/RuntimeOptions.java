package unnamed;

/**
 * Switches of the running program: [Application] OfflineMode=1 works without the outside services.
 */
public class RuntimeOptions {

	private final boolean offlineMode;

	public RuntimeOptions(DeviceDescriptor config) {
		this.offlineMode = config.getInt("Application", "OfflineMode", 0) != 0;
	}

	public boolean isOfflineMode() {
		return offlineMode;
	}
}
