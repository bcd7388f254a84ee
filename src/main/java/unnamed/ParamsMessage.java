/*
 * Holds a B4 message with a result at position 2 and extra attributes at position 3. The list
 * constructor reads both from those positions, and populate writes them back in the same order
 * after token and type.
 */
package unnamed;

import java.util.List;

/*
 * B4: TokenPakietu;TypPakietu:B4;{Wynik};{DodatkoweAtrybuty}
 */
public class ParamsMessage extends TerminalMessage {
  private String result = "";
  private String extraAttributes = "";

	public ParamsMessage() {
		super(MessageCodec.newToken(), MessageType2.B4);
	}
	
	public ParamsMessage(List fields_) {
		super(fields_);
		result = getField(2);
		extraAttributes = getField(3);
	}

	@Override
	protected void populate() {
		writeFields();
		addField(result);
		addField(extraAttributes);
	}

	public String getResult() {
		return result;
	}

	public String getExtraAttributes() {
		return extraAttributes;
	}

	@Override
	public String toString() {
		return "TFROBDataB4 [getTokenPakietu()=" + getToken() + ", getTypPakietu()=" + getType() + ", getWynik()=" + getResult() + ", getDodatkoweAtrybuty()=" + getExtraAttributes() + "]";
	}
}
