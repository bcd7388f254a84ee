package unnamed;

/** Channels of the monitoring's device events: a, the prepaid devices. */
public enum MonitorChannel {
	a
}
