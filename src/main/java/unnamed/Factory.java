package unnamed;

/**
 * Makes the monitoring module's objects for its users (MonitoringFactory.defaultFactory).
 */
public interface Factory {

	/** Tells the monitoring of a device's event; the program's log keeps it. */
	default void reportEvent(MonitorChannel channel, DeviceEventType type, String text) {
		pl.com.galnolix.pcpos7.application.main.AppLauncher.getLogger().log(java.util.logging.Level.INFO,
				"Monitoring: " + channel + "/" + type + " " + text);
	}
}
