package pl.com.galnolix.pcpos7.application.main;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import pl.com.galnolix.keyboard.KeyShortcut;

/** The program's fixed shortcuts of dialog buttons, with the label shown beside them. */
public final class Shortcuts {

	public static final KeyShortcut READ_CARD = new KeyShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");

	private Shortcuts() {
	}
}
