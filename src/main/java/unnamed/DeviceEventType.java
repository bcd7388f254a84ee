package unnamed;

/** Device events told to the monitoring: f, a device's session accepted on a document. */
public enum DeviceEventType {
	f
}
