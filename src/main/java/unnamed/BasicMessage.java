/*
 * Carries only a freshly generated token and a given type; populate adds nothing, so its field
 * list stays empty.
 */
package unnamed;

public class BasicMessage extends TerminalMessage {

	public BasicMessage(MessageType2 type) {
		super(MessageCodec.newToken(), type);
	}
	@Override
	protected void populate() {
	}
	@Override
	public String toString() {
		return "TFROBData [getTokenPakietu()=" + getToken() + ", getTypPakietu()=" + getType() + "]";
	}
}
