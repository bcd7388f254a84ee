/*
 * Holds a D2 message whose only payload is the extra-attributes field at position 2. The list
 * constructor reads it from there, and populate rebuilds the list as token, type, attributes.
 */
package unnamed;

import java.util.List;

/*
 * D2: TokenPakietu;TypPakietu:D2;{DodatkoweAtrybuty}
 */
public class ControlMessage extends TerminalMessage {
  
  private String extraAttributes = "";
  
  public ControlMessage() {
    super(MessageCodec.newToken(), MessageType2.D2);
  }

  public ControlMessage(List fields_) {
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
		return "TFROBDataD2 [getTokenPakietu()=" + getToken() + ", getTypPakietu()=" + getType() + ", getDodatkoweAtrybuty()=" + getExtraAttributes() + "]";
	}
}
