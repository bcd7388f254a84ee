package unnamed;

import java.util.UUID;

/**
 * Packet helpers of the Pekao / FROB terminal link.
 */
public class MessageCodec {

	/** A token for a new outgoing packet; the terminal's replies to it carry the same token. */
	public static String newToken() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}
}
