package unnamed;

/**
 * What a discount scheme awarded for a receipt (points, redemptions).
 */
public interface AwardInfo {

	AwardDetails getAwardDetails() throws ItemAccessException;

	void setCancelTime(long cancelTime);

	boolean isCancelled();

	void cancel();
}
