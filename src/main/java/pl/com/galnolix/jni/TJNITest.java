/*
 * Command-line harness that builds a PosBridge for a fixed program path, initializes it,
 * reprocesses the configuration and shuts it down. Exceptions are printed by
 * ConfigurationTestRunnable, so main still reaches its exit.
 */
package pl.com.galnolix.jni;

import unnamed.ThreadUtils;

/**
 * Program testowy: inicjalizuje PosBridge i przetwarza konfigurację programu.
 */
public class TJNITest
{
	public static void main(String[] args)
	{
		System.out.println("-> TJNITest");

		{
			Thread thread = new Thread(new ConfigurationTestRunnable());
			thread.run();
		}

		System.out.println("<- TJNITest");

		// Ends the JVM even if non-daemon threads are still alive.
		System.exit(0);
	}

	static void runConfigurationTest() throws Exception
	{
		PosBridge posBridge = new PosBridge();

		posBridge.setSetting("STATAPL_SCIEZKA_PROGRAMU", "D:\\PCMWIN_7_1\\"); // For testing purposes
		posBridge.initialize();

		System.out.println("-> testConfiguration");

		{
			posBridge.processConfiguration2();
		}

		System.out.println("<- testConfiguration");

		posBridge.shutdown();
		ThreadUtils.sleep(5000);
	}

}
