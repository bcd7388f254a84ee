package pl.com.galnolix.keyboard;

import java.awt.KeyEventDispatcher;

/**
 * Klawiatura stanowiska: pierwsza dostaje zdarzenia klawiszy (jako KeyEventDispatcher), a te,
 * których sama nie obsłuży, przekazuje ustawionemu odbiorcy.
 */
public interface KeyboardInput extends KeyEventDispatcher {

    /**
     * Ustawia odbiorcę nieobsłużonych klawiszy (zastępuje poprzedniego).
     */
    void setListener(KeyHandler listener);

    /**
     * Usuwa odbiorcę nieobsłużonych klawiszy.
     */
    void clearListener();
}
