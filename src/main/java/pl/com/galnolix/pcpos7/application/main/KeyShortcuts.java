package pl.com.galnolix.pcpos7.application.main;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import pl.com.galnolix.keyboard.KeyShortcut;

/** Keys of the document windows: OK (b) and cancel (c) of their dialogs, accept (m), plant passports (cM), correction (fl). */
public final class KeyShortcuts {

	public static final KeyShortcut b = new KeyShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "Enter");
	public static final KeyShortcut c = new KeyShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "Esc");
	public static final KeyShortcut m = new KeyShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK), "Ctrl+Enter");
	public static final KeyShortcut cM = new KeyShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), "Ctrl+Shift+R");
	public static final KeyShortcut fl = new KeyShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_K, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), "Ctrl+Shift+K");

	private KeyShortcuts() {
	}
}
