package unnamed;

import pl.com.galnolix.pcpos7.application.main.DialogButtons;
import pl.com.galnolix.pcpos7.application.main.DialogIcons;

/** The screen of a remote sale that payment services ask and tell through. */
public interface UserInterface {

	Answer askQuestion(String title, String message);

	void showMessage(String title, String message);

	InputResult readInput(String prompt, int maxLength, boolean numeric, boolean masked, boolean required, boolean allowScanner);

	Answer askWithOptions(String title, String message, DialogIcons icon, DialogButtons buttons, String extraButton);
}
