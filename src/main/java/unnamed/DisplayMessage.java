/*
 * Holds a D1 message whose only payload is the extra-attributes field at position 2. The list
 * constructor reads it from there, and populate rebuilds the list as token, type, attributes.
 */
package unnamed;

import java.util.List;

/*
 * D1: TokenPakietu;TypPakietu:D1;{DodatkoweAtrybuty}
 */
public class DisplayMessage extends TerminalMessage {
 
  private String extraAttributes = "";
  
  public DisplayMessage() {
    super(MessageCodec.newToken(), MessageType2.D1);
  }

  public DisplayMessage(List fields_) {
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
		return "TFROBDataD1 [getTokenPakietu()=" + getToken() + ", getTypPakietu()=" + getType() + ", getDodatkoweAtrybuty()=" + getExtraAttributes() + "]";
	}
}
