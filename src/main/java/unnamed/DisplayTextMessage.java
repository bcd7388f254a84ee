package unnamed;

import java.util.List;

/*
 * I1: TokenPakietu;TypPakietu:I1;{Tekst};{DodatkoweAtrybuty}; the K requests of the terminal
 * carry their text the same way.
 */
public class DisplayTextMessage extends TerminalMessage {
	private String text = "";
	private String extraAttributes = "";

	public DisplayTextMessage(List fields_) {
		super(fields_);
		text = getField(2);
		extraAttributes = getField(3);
	}

	@Override
	protected void populate() {
		writeFields();
		addField(text);
		addField(extraAttributes);
	}

	public String getText() {
		return text;
	}
}
