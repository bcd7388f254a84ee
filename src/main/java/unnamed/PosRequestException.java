/*
 * Checked exception pairing a message with an HTTP status and its creation time, which toJson
 * turns into an error body with timestamp, status, reason phrase, message and path. Wrapping
 * another exception sets the status to 404 and derives a shorter message from it.
 */
package unnamed;

import org.eclipse.jetty.http.HttpStatus;

public class PosRequestException extends Exception {
	
	private final String message;
	private final int status;
	private DateTime timestampFormatter;
	
	public PosRequestException(String message, int status) {
		this.message = message;
		this.status = status;
		this.timestampFormatter = DateFormatter.now();
	}
	
	public PosRequestException(Exception exception) {
		this.message = buildMessage(exception);
		this.status = HttpStatus.NOT_FOUND_404;
		timestampFormatter = DateFormatter.now();
	}

    private String buildMessage(Exception ex) {
        String mess = ex.toString();
        if (ex.getLocalizedMessage() != null) {
        	mess = ex.getLocalizedMessage();
        }
        if (mess.contains("Exception:")) {
            // Adding 11 skips the ten characters of "Exception:" plus one following space, so
            // "java.io.IOException: disk full" becomes "disk full".
            mess = mess.substring(mess.lastIndexOf("Exception:")+11, mess.length());
        }
        if (mess.contains("pl.com.galnolix.sco.spark.EPOSSparkApplication:")) {
        	mess = mess.replaceFirst("pl.com.galnolix.sco.spark.EPOSSparkApplication:", "");
        }
        // Matches only when the wrapped exception had no message, since toString then yields the
        // bare class name; that case gets a generic internal-error text.
        if (mess.equals("java.lang.NullPointerException")) {
            mess = "Błąd wewnętrzny aplikacji.";
        }
        return mess;
    }

    @Override
	public String getLocalizedMessage() {
		return message;
	}
	
	@Override
	public String getMessage() {
		return message;
	}
	
	public int getStatus() {
		return status;
	}
	
	public JsonObject toJson(String path) {
		JsonObject json = new JsonObject();
		json.put("timestamp", timestampFormatter.format("yyyy-MM-dd'T'HH:mm:ss.SSSZZ"));
		json.put("status", status);
		json.put("error", HttpStatus.getMessage(status));
		json.put("message", message);
		json.put("path", path);
		return json;
	}
	
}
