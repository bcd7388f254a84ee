package pl.com.galnolix.pos72db;

/**
 * Module whose own values (extension values) are kept beside a record.
 */
public enum ExtensionModule {
	smartDeliveryTrack
}
