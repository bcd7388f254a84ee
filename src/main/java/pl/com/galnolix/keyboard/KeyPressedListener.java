package pl.com.galnolix.keyboard;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Przekazuje zdarzenie keyPressed pola kodu klawisza do okna testera.
 */
class KeyPressedListener extends KeyAdapter
{
	private final TVKeyTester tester;

	KeyPressedListener(final TVKeyTester tester)
	{
		this.tester = tester;
	}

	@Override
	public void keyPressed(final KeyEvent e)
	{
		tester.onKeyPressed(e);
	}
}
