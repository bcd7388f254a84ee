package unnamed;

/** An eService transaction ended with a result other than accepted; the result prints the slip. */
public class TerminalException extends Exception {

	private static final long serialVersionUID = 1L;
	private final TerminalResponse result;

	public TerminalException(TerminalResponse result) {
		super(result.resultCode == ResultCode2.tr07_TransactionInterruptedByUser ? "Transakcja przerwana przez użytkownika."
				: "Transakcja odrzucona. " + result.text);
		this.result = result;
	}

	public TerminalResponse getResult() {
		return result;
	}
}
