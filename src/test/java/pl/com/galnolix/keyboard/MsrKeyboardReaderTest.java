package pl.com.galnolix.keyboard;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import unnamed.DeviceDescriptor;
import unnamed.LoggerFactory;
import unnamed.PaymentListener;
import unnamed.TerminalConfig;

class MsrKeyboardReaderTest
{
	private final Component source = new JPanel();
	private final BlockingQueue<String[]> reads = new ArrayBlockingQueue<>(4);
	private final PaymentListener listener = (t1, t2, t3, t4) -> reads.add(new String[] {t1, t2, t3, t4, Thread.currentThread().getName()});

	private MsrKeyboardReader reader(String timeoutMs) throws Exception
	{
		DeviceDescriptor file = new DeviceDescriptor(null);
		if (timeoutMs != null)
		{
			file.setString("Keyboard", "Keyboard_TimeoutMs", timeoutMs);
		}
		MsrKeyboardReader reader = new MsrKeyboardReader(KeyboardFocusManager.getCurrentKeyboardFocusManager(),
				new TerminalConfig(file, "Keyboard"), LoggerFactory.getRootLogger());
		reader.addReadListener(listener);
		reader.enable();
		return reader;
	}

	private boolean key(MsrKeyboardReader reader, int id, char c)
	{
		return reader.dispatchKeyEvent(new KeyEvent(source, id, System.currentTimeMillis(), 0,
				id == KeyEvent.KEY_TYPED ? KeyEvent.VK_UNDEFINED : KeyEvent.getExtendedKeyCodeForChar(c), c));
	}

	private void swipe(MsrKeyboardReader reader, String data)
	{
		for (char c : data.toCharArray())
		{
			assertTrue(key(reader, KeyEvent.KEY_RELEASED, c), "released " + c);
		}
	}

	@Test
	void readsThreeTracksOnDispatchThread() throws Exception
	{
		MsrKeyboardReader reader = reader(null);
		assertTrue(key(reader, KeyEvent.KEY_PRESSED, '%'));
		swipe(reader, "%ABC?;123?;?");

		String[] read = reads.poll(2, TimeUnit.SECONDS);
		assertArrayEquals(new String[] {"ABC", "123", "", "", "TProgrammableKeyboard.TMsrRunnable"}, read);

		// The reader is ready for the next card.
		assertTrue(key(reader, KeyEvent.KEY_PRESSED, ';'));
		swipe(reader, ";9?;?;?");
		assertEquals("9", reads.poll(2, TimeUnit.SECONDS)[0]);
	}

	@Test
	void dropsSwipeOverTimeout() throws Exception
	{
		MsrKeyboardReader reader = reader("100");
		assertTrue(key(reader, KeyEvent.KEY_PRESSED, '%'));
		swipe(reader, "%AB");
		Thread.sleep(200);
		// The event that finds the timeout is passed on, and so is the rest of the swipe.
		assertFalse(key(reader, KeyEvent.KEY_RELEASED, 'C'));
		assertFalse(key(reader, KeyEvent.KEY_RELEASED, '?'));
		assertNull(reads.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	void otherKeysGoToKeyHandlerAndNothingIsReadWhenDisabled() throws Exception
	{
		MsrKeyboardReader reader = reader(null);
		StringBuilder handled = new StringBuilder();
		reader.setListener((evt, focusOwner) -> handled.append(evt.getKeyChar()).length() > 0);

		assertTrue(key(reader, KeyEvent.KEY_PRESSED, 'x'));
		assertEquals("x", handled.toString());

		reader.disable();
		assertTrue(key(reader, KeyEvent.KEY_PRESSED, '%'));
		assertEquals("x%", handled.toString());
		reader.clearListener();
		assertFalse(key(reader, KeyEvent.KEY_RELEASED, '%'));
	}
}
