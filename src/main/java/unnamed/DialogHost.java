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

    // The same calls under the names the document windows use.
    default Container contentPane() {
        return getContentPane();
    }

    default void dismiss() {
        close();
    }

    /** Lays the content out again after rows were added or removed; pack fits the window to it. */
    default void relayout(boolean pack) {
        getContentPane().revalidate();
        java.awt.Window window = javax.swing.SwingUtilities.getWindowAncestor(getContentPane());
        if (pack && window != null)
            window.pack();
    }

    default void refreshContent() {
        refresh();
    }
}
