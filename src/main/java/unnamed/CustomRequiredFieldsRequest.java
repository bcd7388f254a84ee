package unnamed;

/**
 * Query for the fields that the chosen product requires on its own terms. The point code is sent
 * only when a pickup point was chosen.
 */
public class CustomRequiredFieldsRequest {

	private final int productId;
	private final int senderCountryId;
	private final int receiverCountryId;
	private final String pointCode;

	public CustomRequiredFieldsRequest(int productId, int senderCountryId, int receiverCountryId, String pointCode) {
		this.productId = productId;
		this.senderCountryId = senderCountryId;
		this.receiverCountryId = receiverCountryId;
		this.pointCode = pointCode;
	}

	/** For example ?productId=5&senderCountryId=1&receiverCountryId=1&pointCode=KRA01. */
	public String toQueryString() {
		String value = "?productId=" + productId + "&senderCountryId=" + senderCountryId + "&receiverCountryId=" + receiverCountryId;
		if (pointCode != null && pointCode.length() > 0) {
			value += "&pointCode=" + pointCode;
		}
		return value;
	}
}
