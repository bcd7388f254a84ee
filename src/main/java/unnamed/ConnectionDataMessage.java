/*
 * Holds a C2 message whose connection identifier, error code and received data follow the token
 * and type. The list constructor reads them from positions 2 to 4, and populate writes them back
 * in that order after writeFields, so a parsed message keeps the same layout when serialised
 * again. A missing position reads as an empty string.
 */
package unnamed;

import java.util.List;

/*
 * C2: TokenPakietu;TypPakietu:C2;{IdentyfikatorPolaczenia};{RezultatKodBledu};{DaneOdebrane}
 */
public class ConnectionDataMessage extends TerminalMessage {
	private String connectionId = "";
	private String errorCode = "";
	private String receivedData = "";

	public ConnectionDataMessage() {
		super(MessageCodec.newToken(), MessageType2.C2);
	}
	public ConnectionDataMessage(List fields_) {
		super(fields_);
		connectionId = getField(2);
		errorCode = getField(3);
		receivedData = getField(4);
	}

	@Override
	protected void populate() {
	  writeFields();
	  addField(connectionId);
	  addField(errorCode);
	  addField(receivedData);
	}

	public String getConnectionId() {
		return connectionId;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getReceivedData() {
		return receivedData;
	}

	@Override
	public String toString() {
		return "TFROBDataC2 [getTokenPakietu()=" + getToken() + ", getTypPakietu()=" + getType() + ", getIdentyfikatorPolaczenia()=" + getConnectionId() + ", getRezultatKodBledu()=" + getErrorCode()
				+ ", getDaneOdebrane()=" + getReceivedData() + "]";
	}
}
