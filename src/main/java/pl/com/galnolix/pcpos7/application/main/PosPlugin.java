package pl.com.galnolix.pcpos7.application.main;

import unnamed.DocumentHeader;
import unnamed.InputResult;
import unnamed.MainMenu;
import unnamed.ProcessingContext;

/**
 * A plugin that runs a station's work inside the program (for example a self-checkout server).
 * The launcher starts it, takes its session handler and disposes of it at exit.
 */
public interface PosPlugin
{
	/** Starts a progress display for a process; the result tracks the process. */
	InputResult createProgress(String title, int type, boolean cancellable, boolean indeterminate, boolean modal, boolean autoClose);

	ProcessingContext createContext();

	SessionHandler getSessionHandler();

	void start();

	void dispose();

	void setTitle(String title);

	void updateState(boolean first, boolean second);

	void refresh();

	void reset();

	MainMenu getMenu();

	void selectItem(Integer id, boolean selected);

	void update();

	boolean isBusy();

	PluginListener createListener();

	/** Returns true when the plugin opened the document. */
	boolean openDocument(DocumentHeader document, boolean readOnly, int position, boolean silent);
}
