package unnamed;

/**
 * Status code and body of an HTTP response.
 */
public class HttpResponse {

	private final int statusCode;
	private final String body;

	public HttpResponse(int statusCode, String body) {
		this.statusCode = statusCode;
		this.body = body;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getBody() {
		return body;
	}

	/**
	 * The body as a JSON object; null when the body is empty or is not a JSON object.
	 */
	public JsonObject getJson() {
		if (body == null || body.trim().isEmpty()) {
			return null;
		}
		try {
			return new JsonObject(body);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The body as a JSON object (empty when it holds none); an error status throws the answer's message. */
	public JsonObject getJsonOrThrow() throws ApiException {
		JsonObject json = getJson();
		if (statusCode >= 400) {
			throw new ApiException(statusCode, json != null ? json.optString("message", body) : body);
		}
		return json != null ? json : new JsonObject();
	}
}
