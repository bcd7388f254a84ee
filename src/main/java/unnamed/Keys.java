package unnamed;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import pl.com.galnolix.keyboard.KeyBinding;

/**
 * Klawisze okien dialogowych okna głównego.
 */
final class Keys {

    static final KeyBinding ESCAPE = new KeyBinding(KeyEvent.VK_ESCAPE, 0, "Esc");
    static final KeyBinding ENTER = new KeyBinding(KeyEvent.VK_ENTER, 0, "Enter");
    static final KeyBinding NEXT_FIELD = new KeyBinding(KeyEvent.VK_TAB, 0, "Tab");
    static final KeyBinding PREVIOUS_FIELD = new KeyBinding(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK, "Shift+Tab");

    private Keys() {
    }
}
