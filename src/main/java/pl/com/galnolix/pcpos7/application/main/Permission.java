package pl.com.galnolix.pcpos7.application.main;

/**
 * A right an operator may hold. CASHIER and SERVICE may sell and get a cashier shift; GASTRO
 * gets a gastronomy shift, SUPERVISOR a supervisor's.
 */
public enum Permission {
	CASHIER,
	SERVICE,
	GASTRO,
	SUPERVISOR
}
