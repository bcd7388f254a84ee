package unnamed;

/**
 * I2: TokenPakietu;TypPakietu:I2, asks the terminal for its state (sent when the cashier aborts).
 */
public class StatusRequestMessage extends BasicMessage {
	public StatusRequestMessage() {
		super(MessageType2.I2);
	}
}
