package unnamed;

/**
 * A card-payment service (one terminal driver). Callers use createHandler and getName; each
 * driver implements the creation and naming methods under its own name, so the aliases below
 * forward along a chain until one is implemented. Capabilities a driver does not declare are false.
 */
public interface PaymentProcess {

	/** A new handler for one transaction, reporting to display. */
	default TerminalHandler createHandler(CashierDisplay display) {
		throw new UnsupportedOperationException("Serwis płatniczy nie tworzy transakcji");
	}

	/** Releases the terminal connection. */
	void close();

	/** The service's name, as configured and registered. */
	default String getName() {
		return getId();
	}

	default String getId() {
		return getCode();
	}

	default String getCode() {
		throw new UnsupportedOperationException("Serwis płatniczy nie ma nazwy");
	}

	/** Text shown to the user. */
	default String getDescription() {
		return getModel();
	}

	default String getModel() {
		return getDisplayName();
	}

	default String getDisplayName() {
		return getName();
	}

	default boolean isEnabled() {
		return false;
	}

	default boolean isHidden() {
		return false;
	}

	default boolean isSecure() {
		return false;
	}

	default boolean isReadyForSale() {
		return false;
	}

	default boolean isReadyForRefund() {
		return false;
	}

	default boolean isPrinterOnly() {
		return false;
	}

	default boolean isDemo() {
		return false;
	}

	default boolean isOnlineOnly() {
		return false;
	}

	default boolean isLegacy() {
		return false;
	}

	default boolean isLocal() {
		return false;
	}

	default boolean isManual() {
		return false;
	}

	default boolean isNetworkConnection() {
		return false;
	}

	default boolean isSerialConnection() {
		return false;
	}

	default boolean requiresPin() {
		return false;
	}

	default boolean supportsRefund() {
		return false;
	}

	default boolean supportsCashBack() {
		return false;
	}

	default boolean supportsPairing() {
		return false;
	}

	default boolean supportsDayReport() {
		return false;
	}

	default boolean supportsReports() {
		return false;
	}

	default boolean supportsTips() {
		return false;
	}

	default boolean supportsContactless() {
		return false;
	}

	default boolean supportsMenu() {
		return false;
	}

	default boolean supportsLastTransaction() {
		return false;
	}

	default boolean supportsPartialPayment() {
		return false;
	}

	default boolean supportsReversal() {
		return false;
	}

	default boolean supportsVoid() {
		return false;
	}

	default boolean supportsCancel() {
		return false;
	}
}
