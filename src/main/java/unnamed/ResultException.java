package unnamed;

/**
 * The PayOne terminal refused a command or ended an operation with a result code other than 00.
 */
public class ResultException extends Exception {

	public ResultException(String message) {
		super(message);
	}

	/** Result code 00 is success; any other code is a refusal. */
	static void checkStatus(byte code) throws ResultException {
		if (code != 0) {
			throw new ResultException(Messages3.getBundle().getString("TPayOneAPDUTools.Odmowa_terminala_kod") + String.format(" %02X", code & 0xFF));
		}
	}

	/**
	 * The terminal's answer to a command: 80 00 (or 84 00) accepts it, 84 xx refuses it with code
	 * xx, no answer is an error; any other message is not an answer to check.
	 */
	static void throwIfError(ApduMessage response) throws ResultException {
		if (!response.isValid()) {
			throw new ResultException(Messages3.getBundle().getString("TPayOneAPDUTools.Brak_odpowiedzi_terminala"));
		}
		if (response.getCommand() >> 8 == 0x84) {
			checkStatus((byte) response.getCommand());
		}
	}
}
