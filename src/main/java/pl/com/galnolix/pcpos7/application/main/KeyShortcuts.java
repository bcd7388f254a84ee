package pl.com.galnolix.pcpos7.application.main;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import pl.com.galnolix.keyboard.KeyShortcut;

/** Keys of the document windows: OK and cancel of their dialogs, accept, plant passports, correction. */
public final class KeyShortcuts {

	public static final KeyShortcut OK = new KeyShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "Enter");
	public static final KeyShortcut CANCEL = new KeyShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "Esc");
	public static final KeyShortcut ACCEPT = new KeyShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK), "Ctrl+Enter");
	public static final KeyShortcut PLANT_PASSPORTS = new KeyShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), "Ctrl+Shift+R");
	public static final KeyShortcut CORRECTION = new KeyShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_K, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), "Ctrl+Shift+K");

	private KeyShortcuts() {
	}
}
