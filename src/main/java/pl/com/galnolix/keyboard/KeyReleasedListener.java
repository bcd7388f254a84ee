package pl.com.galnolix.keyboard;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Przekazuje zdarzenie keyReleased pola kodu klawisza do okna testera.
 */
class KeyReleasedListener extends KeyAdapter
{
	private final TVKeyTester tester;

	KeyReleasedListener(final TVKeyTester tester)
	{
		this.tester = tester;
	}

	@Override
	public void keyReleased(final KeyEvent e)
	{
		tester.onKeyReleased(e);
	}
}
