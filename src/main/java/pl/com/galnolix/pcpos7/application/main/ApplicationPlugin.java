package pl.com.galnolix.pcpos7.application.main;

import unnamed.DocumentHeader;
import unnamed.ErrorNotice;
import unnamed.PluginMenu;
import unnamed.PluginView;
import unnamed.ProgressNotice;
import unnamed.PromptNotice;
import unnamed.StatusNotice;

/**
 * A plug-in that runs without a window (for example a pay-at-pump gateway). The launcher starts
 * it, logs its cashier in through its login handler and disposes of it at exit.
 */
public interface ApplicationPlugin
{
	void onStatus(StatusNotice notice);

	void onPrompt(PromptNotice notice);

	void onProgressStarted(ProgressNotice notice);

	void onProgressFinished(ProgressNotice notice);

	void onError(ErrorNotice notice, Exception ex);

	void onException(Exception ex);

	PluginView createView();

	SessionHandler getLoginHandler();

	void start();

	void dispose();

	void openDialog(String dialogName);

	void onStateChanged(boolean isError, boolean raisedByWps);

	void refresh();

	void activate();

	PluginMenu getMenu();

	void openDocument(Integer documentId, boolean autoOpen);

	void deactivate();

	boolean isInteractive();

	PluginCallback createCloseCallback();

	boolean processDocument(DocumentHeader documentHeader, boolean showAlerts, int paymentListIndex, boolean process);
}
