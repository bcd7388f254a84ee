package pl.com.galnolix.pcpos7.application.main;

/** Receives the application's events on behalf of a plugin. */
public interface PluginListener
{
	void onEvent();
}
