package unnamed;

import java.util.List;

/*
 * B2: TokenPakietu;TypPakietu:B2;{Wynik};{DodatkoweAtrybuty}, the terminal's answer to a pairing
 * request (B1); laid out as B4.
 */
public class ConfirmMessage extends ParamsMessage {
	public ConfirmMessage(List fields_) {
		super(fields_);
	}
}
