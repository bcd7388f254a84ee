package pl.com.galnolix.pcpos7.application.main;

/** Called when the application exits. */
public interface ExitCallback
{
	void onExit();
}
