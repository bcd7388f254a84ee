package unnamed;

/**
 * Why a stored transaction could not be handed over; ueRetry asks for another attempt later.
 */
public enum ErrorCode {
	ueRetry
}
