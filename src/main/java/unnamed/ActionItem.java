package unnamed;

import java.awt.event.ActionListener;

import pl.com.galnolix.keyboard.KeyBinding;

/**
 * Opis przycisku akcji: klawisz (kod, modyfikatory, podpis), ikona, styl, skala ikony, identyfikator
 * akcji i słuchacz kliknięcia.
 */
public interface ActionItem {

    KeyBinding getKey();

    ScalableIcon getIcon();

    ButtonStyle getStyle();

    /** true - ikona w rozmiarze przycisków okna głównego, false - w rozmiarze stałym. */
    boolean isMainFrameScale();

    String getActionId();

    ActionListener getActionListener();
}
