package unnamed;

/**
 * Asks the cashier a First Data terminal question (message 2820010: its key in field 1, text in
 * field 3, field 5 "1" for yes or no, any other non-"0" value for a typed answer) on its own
 * thread. The answer goes back as key, value and code: "1"/"0" or the text typed, code "0" for
 * an answer and "1" when the cashier cancels.
 */
class ResponseWaiter implements Runnable {

	private final TransactionHandler handler;
	private final TerminalResponse2 question;
	private final ResponseCallback callback;

	ResponseWaiter(TransactionHandler handler, TerminalResponse2 question, ResponseCallback callback) {
		this.handler = handler;
		this.question = question;
		this.callback = callback;
	}

	@Override
	public void run() {
		String key = question.getText(0, 1);
		if (question.getText(0, 5).equals("1")) {
			boolean yes = handler.terminalDialog.askYesNo(question.getText(0, 3), null, CashierRole.CASHIER);
			callback.answered(key, yes ? "1" : "0", "0");
			return;
		}
		DialogResult2 result = handler.terminalDialog.showDialog(DialogButtons.OkCancel, "Terminal", question.getText(0, 3), "",
				InputType2.AlphaNum, 40, 0, DialogTarget.OPERATOR, null);
		boolean ok = result != null && (result.getButton() == ButtonResult2.Ok || result.getButton() == ButtonResult2.Yes);
		callback.answered(key, ok && result.getText() != null ? result.getText() : "", ok ? "0" : "1");
	}

	boolean hasAnswer() {
		return callback.getAnswer() != null;
	}

	String getAnswerKey() {
		return callback.getAnswer()[0];
	}

	String getAnswerValue() {
		return callback.getAnswer()[1];
	}

	String getAnswerCode() {
		return callback.getAnswer()[2];
	}
}
