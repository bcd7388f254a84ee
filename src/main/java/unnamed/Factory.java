package unnamed;

/**
 * Makes the monitoring module's objects for its users (MonitoringFactory.defaultFactory).
 */
public interface Factory {
}
