package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * Opens the local configuration window (hosted mode) over the main window; only an administrator
 * may edit the database connection.
 */
class LocalConfigCommand implements MenuCommand {

	@Override
	public void execute(BaseMainAppFrame frame) {
		LocalConfigDialog dialog = new LocalConfigDialog(frame, AppLauncher.getConfig(), frame.getLogger(), DateFormatter.now(),
				AppLauncher.isAdmin(), false);
		frame.showWindow(dialog, true);
	}
}
