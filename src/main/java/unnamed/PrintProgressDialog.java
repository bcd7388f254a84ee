package unnamed;

import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/** The progress of a printout: its text goes to the main window's status line and the log. */
public class PrintProgressDialog implements DocumentOptions {

	private final String title;

	public PrintProgressDialog(String title) {
		this.title = title;
	}

	@Override
	public void setProgressText(String text) {
		AppLauncher.getLogger().log(Level.INFO, title + ": " + text);
	}
}
