package unnamed;

import java.awt.Component;
import java.awt.Dimension;

/**
 * The application window as the modules see it: where they show messages, ask questions, open
 * their windows and take buttons, the screen size and the logger.
 */
public interface ErrorReporter {

	void showError(String title, String message);

	/** An error with its cause: logged, and told with the cause's message. */
	default void showError(String title, String message, Exception error) {
		getLogger().log(java.util.logging.Level.SEVERE, message, error);
		showError(title, message + ": " + error.getMessage());
	}

	void showWarning(String title, String message);

	void showInfo(String title, String message);

	/** Shows why a card read gave no card, when asked to. */
	default void handleCardRead(CardReadResult result, boolean showErrors) {
		if (showErrors && result.getMessage() != null)
			showError("Karta klienta", result.getMessage());
	}

	void showMessage(String title, String message);

	Answer askYesNo(String title, String message);

	Answer askQuestion(String title, String message);

	/** Shows the window; modal blocks until it closes. */
	void showWindow(DialogWindow window, boolean modal);

	ActionButton createButton(ScalableIcon icon, ButtonStyle style);

	/**
	 * A toolbar button with a caption; constIcon keeps the icon at iconSize, otherwise it follows
	 * the window's button size.
	 */
	ToolbarButton createButton(String caption, ScalableIcon icon, boolean constIcon, int iconSize, ButtonStyle style);

	/** A panel with a title line above content; the flags choose its frame and buttons. */
	LabelPanel createLabelPanel(String title, Component content, boolean border, boolean closeButton, boolean compact);

	/** The size of the screen the application runs on. */
	Dimension getScreenSize2();

	AppLogger getLogger();

	/** A stopped operation: told as a warning. */
	default void showAborted(String title, String message) {
		showWarning(title, message);
	}

	/** The shortcut set active in this window. */
	default HostActions getActions() {
		return HostActions.INSTANCE;
	}

	// The same calls under the names the document windows use.
	default Answer confirm(String title, String message) {
		return askYesNo(title, message);
	}

	default void reportError(String title, String message) {
		showError(title, message);
	}

	default void reportError(String title, String message, Exception error) {
		showError(title, message, error);
	}

	/** A message shown for a while (seconds). */
	default void flashMessage(String title, String message, int seconds) {
		showInfo(title, message);
	}

	default void reportInfo(String title, String message) {
		showInfo(title, message);
	}

	default void openWindow(DialogWindow window, boolean modal) {
		showWindow(window, modal);
	}

	default void openPaymentWindow(DialogWindow window, boolean modal) {
		showWindow(window, modal);
	}

	/** Values the windows hand to the lookups they start (a car's plate, say). */
	default SessionValues getSessionValues() {
		return SessionValues.INSTANCE;
	}
}
