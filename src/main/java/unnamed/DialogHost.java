package unnamed;

import java.awt.Container;

/**
 * Okno, w którym osadzane jest okno dialogowe (DialogWindow): daje mu panel treści i tytuł oraz
 * zamyka się na jego żądanie. Okno Swing (np. JDialog) ma już getContentPane i setTitle.
 */
public interface DialogHost {

    Container getContentPane();

    void setTitle(String title);

    /**
     * Zamyka okno razem z osadzonym oknem dialogowym.
     */
    void close();

    /**
     * Odświeża układ i wygląd okna po zmianie treści.
     */
    void refresh();

    default Container getContainer() {
        return getContentPane();
    }
}
