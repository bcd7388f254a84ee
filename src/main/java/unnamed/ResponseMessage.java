package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The text of a PC-Loyalty error code, as the service sent it with the code; null when none came. */
public class ResponseMessage {

	private static final Map<String, String> MESSAGES = new ConcurrentHashMap<>();

	private final String code;

	public ResponseMessage(String code) {
		this.code = code;
	}

	static void register(String code, String message) {
		if (message != null && !message.isEmpty())
			MESSAGES.put(code, message);
	}

	public String getMessage() {
		String message = MESSAGES.get(code);
		return message == null ? null : code + ": " + message;
	}
}
