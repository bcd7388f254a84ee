package pl.com.galnolix.pcpos7.application.main;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import pl.com.galnolix.keyboard.KeyShortcut;

/** Actions of the program's windows: the action id a button carries and its keyboard shortcut. */
public enum ActionIds {
	SAVE("save", KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "F2"),
	CANCEL("cancel", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "Esc");

	private final String action;
	private final KeyShortcut shortcut;

	ActionIds(String action, KeyStroke key, String label) {
		this.action = action;
		this.shortcut = new KeyShortcut(key, label);
	}

	public String action() {
		return action;
	}

	public KeyShortcut shortcut() {
		return shortcut;
	}
}
