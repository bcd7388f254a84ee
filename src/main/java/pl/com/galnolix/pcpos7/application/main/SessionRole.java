package pl.com.galnolix.pcpos7.application.main;

/**
 * What a new cashier session lets its operator do; the host sets up the window for it.
 */
public enum SessionRole {
	CASHIER_FULL,
	CASHIER_SERVICE,
	GASTRO_CASHIER,
	SUPERVISOR,
	SERVICE
}
