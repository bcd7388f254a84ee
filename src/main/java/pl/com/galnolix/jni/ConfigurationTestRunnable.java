/*
 * Runs the configuration test and prints any exception's stack trace instead of passing it on.
 */
package pl.com.galnolix.jni;

class ConfigurationTestRunnable implements Runnable
{
	@Override
	public void run()
	{
		try
		{
			TJNITest.runConfigurationTest();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

}
