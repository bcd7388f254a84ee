package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/** The dialogs of the program's main window. */
public final class DialogFactory {

	private static final DialogFactory INSTANCE = new DialogFactory();

	private DialogFactory() {
	}

	public static DialogFactory getInstance() {
		return INSTANCE;
	}

	/** Shows the progress of an operation in the main window. */
	public InputResult showProgress(String title, int count, boolean parentCentered, boolean cancelAvailable, boolean reversed, boolean canBeDisposed) {
		return AppLauncher.getStatusReporter().startProgress(title, count, parentCentered, cancelAvailable, reversed, canBeDisposed);
	}
}
