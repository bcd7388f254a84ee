package unnamed;

/** Shows an eService terminal prompt to the cashier on its own thread while the terminal is polled. */
class DialogThread implements Runnable {

	private final TransactionProcessor processor;
	private final DialogButtons buttons;
	private final String prompt;
	private final InputType2 inputType;
	private final int maxLength;
	private volatile DialogResult2 result;

	DialogThread(TransactionProcessor processor, DialogButtons buttons, String prompt, InputType2 inputType, int maxLength) {
		this.processor = processor;
		this.buttons = buttons;
		this.prompt = prompt;
		this.inputType = inputType;
		this.maxLength = maxLength;
	}

	@Override
	public void run() {
		result = processor.display.showDialog(buttons, "Terminal", prompt, "", inputType, maxLength, 0, DialogTarget.OPERATOR, null);
	}

	boolean isFinished() {
		return result != null;
	}

	DialogResult2 getResult() {
		return result;
	}
}
