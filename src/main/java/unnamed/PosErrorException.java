/*
 * Checked exception for a POS error that holds a numeric code and, when built with two arguments,
 * an error code that toJson reports as a status object.
 */
package unnamed;

public class PosErrorException extends Exception {
	private final String errorStatus = "ERROR";
	
	private final int errorCode;
	private final int code;
	private final boolean hasDetails;

	public PosErrorException(int errorCode, int code) {
		this.errorCode = errorCode;
		this.code = code;
		this.hasDetails = true;
	}
	
	public PosErrorException(int code) {
		this.errorCode = 0;
		this.code = code;
		this.hasDetails = false;
	}
	
	@Override
	public String getLocalizedMessage() {
		return "Error: status [ERROR], errorCode [" + errorCode + "]";
	}
	
	@Override
	public String getMessage() {
		return getLocalizedMessage();
	}
	
	public int getCode() {
		return code;
	}
	
	public JsonObject toJson() {
		if (hasDetails) {
			JsonObject json = new JsonObject();
			json.put("status", errorStatus);
			json.put("errorCode", errorCode);
			return json;
		}
		// Reached when built from the code alone; the message then reports errorCode [0].
		return null;
	}
}
