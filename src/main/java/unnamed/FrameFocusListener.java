package unnamed;

import java.awt.KeyboardFocusManager;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import pl.com.galnolix.keyboard.KeyboardInput;

/**
 * Klawiatura stanowiska działa, gdy okno programu ma fokus: po jego uzyskaniu staje się
 * dyspozytorem klawiszy, po przejściu fokusu poza program przestaje nim być. Okna dialogowe okna
 * głównego fokusu programu nie odbierają.
 */
class FrameFocusListener implements WindowFocusListener {

    private final BaseMainAppFrame frame;

    FrameFocusListener(BaseMainAppFrame frame) {
        this.frame = frame;
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        KeyboardInput keyboard = frame.getKeyboard();
        if (keyboard != null) {
            KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
            // removed first, so the dispatcher is never registered twice
            manager.removeKeyEventDispatcher(keyboard);
            manager.addKeyEventDispatcher(keyboard);
        }
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
        KeyboardInput keyboard = frame.getKeyboard();
        if (keyboard != null && e.getOppositeWindow() == null) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyboard);
        }
    }
}
