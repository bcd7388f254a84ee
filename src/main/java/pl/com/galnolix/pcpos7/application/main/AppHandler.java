package pl.com.galnolix.pcpos7.application.main;

import unnamed.ComponentInfo;
import unnamed.DocumentHeader;
import unnamed.InputResult;
import unnamed.ProcessingContextFactory;

/**
 * An application handler: the part of the program that runs a station's work (for example a fuel
 * station controller). The launcher starts it, asks it for its state and disposes of it at exit.
 */
public interface AppHandler
{
	/** Starts a progress display for a process; the result tracks the process. */
	InputResult createProgress(String processDescription, int nominalRepeats, boolean cancelEnabled, boolean singleStep,
			boolean throwCancelAsException, boolean writeProcessEntries);

	ProcessingContextFactory createProcessingContextFactory();

	AppState getAppState();

	void start();

	void dispose();

	void showStatus(String text);

	void refresh(boolean reload, boolean secondCall);

	void reset();

	void refreshView();

	ComponentInfo getComponentInfo();

	void reloadParameter(Integer paramId, boolean children);

	void clear();

	boolean isBusy();

	ExitCallback getExitCallback();

	/** Returns true when the handler printed the document. */
	boolean printDocument(DocumentHeader header, boolean printout, int printCopies, boolean edit);
}
