package pl.com.galnolix.pcpos7.application.main;

/** Run when a plug-in is closed. */
public interface PluginCallback
{
	void invoke();
}
