package pl.com.galnolix.pcpos7.application.dbcontrollers.pospremium;

/**
 * Setting up the PosPremium database from the eight connection parameters of the configuration
 * window. The program holds no PosPremium module, so there is nothing to set up: it says so.
 */
public class PosPremiumSetup {

	public static void apply(String[] params) {
		throw new UnsupportedOperationException("Brak modułu PosPremium w programie");
	}
}
