/*
 * Holds an A2 message with a result, a message text and extra attributes at positions 2 to 4. It
 * can be a fresh message, a reply carrying a caller-supplied token and result, or a parsed
 * received list. populate writes the three values after token and type, in the order the list
 * constructor reads them.
 */
package unnamed;

import java.util.List;

/*
 * A2: TokenPakietu;TypPakietu:A2;{Wynik};{Komunikat};{DodatkoweAtrybuty}
 */
public class ResultMessage extends TerminalMessage {
  private String result = "";
  private String message = "";
  private String extraAttributes = "";

	public ResultMessage() {
		super(MessageCodec.newToken(), MessageType2.A2);
	}
	/** An answer to the packet with the given token. */
	public ResultMessage(String token_, String result_) {
		super(token_, MessageType2.A2);
		result = result_;
	}

	public ResultMessage(List fields_) {
		super(fields_);
		result = getField(2);
		message = getField(3);
		extraAttributes = getField(4);
	}

	@Override
	protected void populate() {
		writeFields();
		addField(result);
		addField(message);
		addField(extraAttributes);
	}

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getExtraAttributes() {
		return extraAttributes;
	}

	@Override
	public String toString() {
		return "TFROBDataA2 [getTokenPakietu()=" + getToken() + ", getTypPakietu()=" + getType() + ", getWynik()=" + getResult() + ", getKomunikat()=" + getMessage() + ", getDodatkoweAtrybuty()=" + getExtraAttributes() + "]";
	}
}
