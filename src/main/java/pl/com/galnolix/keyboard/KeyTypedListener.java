package pl.com.galnolix.keyboard;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Przekazuje zdarzenie keyTyped pola kodu klawisza do okna testera.
 */
class KeyTypedListener extends KeyAdapter
{
	private final TVKeyTester tester;

	KeyTypedListener(final TVKeyTester tester)
	{
		this.tester = tester;
	}

	@Override
	public void keyTyped(final KeyEvent e)
	{
		tester.onKeyTyped(e);
	}
}
