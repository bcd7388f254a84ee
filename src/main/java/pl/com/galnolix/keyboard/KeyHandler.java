package pl.com.galnolix.keyboard;

import java.awt.Component;
import java.awt.event.KeyEvent;

/**
 * Odbiorca zdarzeń klawiatury, których nie przechwycił moduł klawiatury programowanej.
 */
public interface KeyHandler {

    /**
     * @param event zdarzenie klawiatury
     * @param focusOwner komponent, który ma fokus
     * @return true, jeśli zdarzenie zostało obsłużone
     */
    boolean handleKeyEvent(KeyEvent event, Component focusOwner);
}
