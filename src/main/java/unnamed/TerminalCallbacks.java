package unnamed;

/**
 * The cashier's display of a card payment in a remote sale: messages go to the dialog service,
 * questions are asked there, and no input dialog is shown (it counts as cancelled).
 */
class TerminalCallbacks implements CashierDisplay {

	private final DialogService dialogs;
	private final boolean online;
	private boolean cancelled;

	TerminalCallbacks(DialogService dialogs, boolean online) {
		this.dialogs = dialogs;
		this.online = online;
	}

	public void closePrompt() {
	}

	public void finish() {
	}

	public void showInputState() {
	}

	public void disableButtons() {
	}

	public void notifyCancelled() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void showMessage(String message) {
		dialogs.showMessage("Płatność kartą", message);
	}

	public void showWarning(String message) {
		dialogs.showError("Płatność kartą", message);
	}

	public void showMessage(String message, Exception ex) {
		dialogs.showException("Płatność kartą", message, ex);
	}

	public boolean askYesNo(String message) {
		return dialogs.askYesNo("Płatność kartą", message) == Answer.YES;
	}

	public boolean askYesNo(String message, CancelCheck cancelCheck, CashierRole role) {
		return askYesNo(message);
	}

	public String showDetails(String details) {
		return "";
	}

	public Prompt createPrompt(String message) {
		return null;
	}

	public DialogResult2 showDialog(DialogButtons buttons, String title, String message, String defVal, InputType2 inputType,
			int maxChars, int timeout, DialogTarget target, CancelCheck cancelCheck) {
		cancelled = true;
		return null;
	}
}
