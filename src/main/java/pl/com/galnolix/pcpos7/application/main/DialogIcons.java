package pl.com.galnolix.pcpos7.application.main;

/** The icon of a question put to the cashier. */
public enum DialogIcons {
	WARNING
}
