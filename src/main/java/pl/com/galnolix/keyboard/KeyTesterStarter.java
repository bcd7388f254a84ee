package pl.com.galnolix.keyboard;

import javax.swing.JFrame;

/**
 * Tworzy i pokazuje okno testera klawiatury (uruchamiany w wątku zdarzeń Swing).
 */
class KeyTesterStarter implements Runnable
{
	@Override
	public void run()
	{
		final TVKeyTester tester = new TVKeyTester();
		tester.setTitle("Kody klawiszy");
		tester.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		tester.setLocationRelativeTo(null);
		tester.setVisible(true);
	}
}
