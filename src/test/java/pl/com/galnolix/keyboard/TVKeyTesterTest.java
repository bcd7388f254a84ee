package pl.com.galnolix.keyboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The key tester shows the pressed key's code and logs each event; needs a display (xvfb-run). */
class TVKeyTesterTest
{
	@Test
	void pressedKeyShowsItsCodeAndEveryEventIsLogged() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			TVKeyTester tester = new TVKeyTester();
			KeyEvent pressed = new KeyEvent(tester, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a');
			tester.onKeyPressed(pressed);
			assertEquals("65", tester.getKeyCodeField().getText());
			tester.onKeyTyped(new KeyEvent(tester, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'a'));
			tester.onKeyReleased(new KeyEvent(tester, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
			assertEquals("", tester.getKeyCodeField().getText());
			String log = findLog(tester).getText();
			assertTrue(log.startsWith("KEY_PRESSED"), log);
			assertTrue(log.contains("065 'a'") && log.contains(" KEY_TYPED") && log.contains("  KEY_RELEASED"), log);
			tester.dispose();
		});
	}

	private static JTextArea findLog(java.awt.Container container)
	{
		for (java.awt.Component c : container.getComponents())
		{
			if (c instanceof JTextArea)
			{
				return (JTextArea) c;
			}
			if (c instanceof java.awt.Container)
			{
				JTextArea found = findLog((java.awt.Container) c);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}
}
