/*
 * Holds an A1 message whose only payload is the extra-attributes field at position 2. The list
 * constructor reads it from there, and populate rebuilds the list as token, type, attributes.
 */
package unnamed;

import java.util.List;

/*
 * A1: TokenPakietu;TypPakietu:A1;{DodatkoweAtrybuty}
 */
public class MenuResponseMessage extends TerminalMessage {
	private String extraAttributes = "";

	public MenuResponseMessage() {
		super(MessageCodec.newToken(), MessageType2.A1);
	}
	public MenuResponseMessage(List fields_) {
		super(fields_);
		extraAttributes = getField(2);
	}

	@Override
	protected void populate() {
	  writeFields();
	  addField(extraAttributes);
	}

	public String getExtraAttributes() {
		return extraAttributes;
	}

	@Override
	public String toString() {
		return "TFROBDataA1 [getTokenPakietu()=" + getToken() + ", getTypPakietu()=" + getType() + ", getDodatkoweAtrybuty()=" + getExtraAttributes() + "]";
	}
}
