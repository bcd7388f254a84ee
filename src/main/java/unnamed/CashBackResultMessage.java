package unnamed;

import java.util.List;

/*
 * S2: TokenPakietu;TypPakietu:S2;{Wynik};{Komunikat};{KwotaCashBack};{DodatkoweAtrybuty}, the end of
 * a payment.
 */
public class CashBackResultMessage extends TerminalMessage {
	private String result = "";
	private String message = "";
	private String cashBackAmount = "";

	public CashBackResultMessage(List fields_) {
		super(fields_);
		result = getField(2);
		message = getField(3);
		cashBackAmount = getField(4);
	}

	@Override
	protected void populate() {
		writeFields();
		addField(result);
		addField(message);
		addField(cashBackAmount);
	}

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getCashBackAmount() {
		return cashBackAmount;
	}
}
