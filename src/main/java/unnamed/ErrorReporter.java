package unnamed;

import java.awt.Component;
import java.awt.Dimension;

/**
 * The application window as the modules see it: where they show messages, ask questions, open
 * their windows and take buttons, the screen size and the logger.
 */
public interface ErrorReporter {

	void showError(String title, String message);

	void showWarning(String title, String message);

	void showInfo(String title, String message);

	void showMessage(String title, String message);

	Answer askYesNo(String title, String message);

	Answer askQuestion(String title, String message);

	/** Shows the window; modal blocks until it closes. */
	void showWindow(DialogWindow window, boolean modal);

	ActionButton createButton(ScalableIcon icon, ButtonStyle style);

	/** A panel with a title line above content; the flags choose its frame and buttons. */
	LabelPanel createLabelPanel(String title, Component content, boolean border, boolean closeButton, boolean compact);

	/** The size of the screen the application runs on. */
	Dimension getScreenSize2();

	AppLogger getLogger();
}
