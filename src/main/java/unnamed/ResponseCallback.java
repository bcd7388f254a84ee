package unnamed;

/**
 * Takes the cashier's answer to a First Data terminal question from the waiter thread. An answer
 * given after the terminal has moved on (the handler no longer waits) is dropped.
 */
class ResponseCallback {

	private final TransactionHandler display;
	private final TransactionHandler owner;
	private volatile String[] answer;

	ResponseCallback(TransactionHandler display, TransactionHandler owner) {
		this.display = display;
		this.owner = owner;
	}

	void answered(String key, String value, String code) {
		if (owner.waitingForInput)
			return;
		answer = new String[] { key, value, code };
		display.terminalDialog.showMessage("Prosz\u0119 czeka\u0107...");
	}

	String[] getAnswer() {
		return answer;
	}
}
