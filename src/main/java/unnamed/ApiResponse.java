package unnamed;

/**
 * One reply of the payment gateway: its HTTP status and JSON body; a refusal names its reason in
 * the body's "errorCode".
 */
public class ApiResponse {

	private final int statusCode;
	private final JsonObject body;

	public ApiResponse(int statusCode, JsonObject body) {
		this.statusCode = statusCode;
		this.body = body;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public JsonObject getBody() {
		return body;
	}

	/** The body's "errorCode", 0 when there is none. */
	public int getErrorCode() {
		return body == null ? 0 : body.optInt("errorCode");
	}
}
