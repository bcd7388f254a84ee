package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Zakładki okna głównego. Każda zakładka to osadzone okno dialogowe (DialogWindow) w panelu
 * zakładki; okno zamyka swoją zakładkę przez close() gospodarza. Pierwsza zakładka zastępuje w
 * oknie panel startowy zakładkami (initialize), zamknięcie wszystkich przywraca panel startowy.
 */
public class UiController {

    private final JTabbedPane tabs = new JTabbedPane();
    private final Color background;
    private BaseMainAppFrame frame = null;
    private boolean initialized = false;
    private boolean shown = false;
    private boolean active = false;

    public UiController(Color background) {
        this.background = background;
        tabs.setName("tabs");
    }

    void setFrame(BaseMainAppFrame frame) {
        this.frame = frame;
    }

    boolean needsInitialization() {
        return !initialized;
    }

    /** Przygotowuje zakładki do pracy w oknie (po założeniu interfejsu okna). */
    void initialize() {
        tabs.removeAll();
        shown = false;
        initialized = true;
        active = true;
    }

    /** Komunikat informacyjny (okno z przyciskiem OK) nad zakładkami. */
    public void showInformation(String title, String message) {
        javax.swing.JOptionPane.showMessageDialog(tabs, message, title, javax.swing.JOptionPane.INFORMATION_MESSAGE);
    }

    /** Dodaje zakładkę z treścią; handle.setVisible(true) ją wybiera, dispose usuwa. */
    public DialogHandle addTab(DialogContent panel) throws TabCreationException {
        return addWindow(panel);
    }

    /** Dodaje zakładkę z dowolnym oknem dialogowym. */
    DialogHandle addWindow(DialogWindow window) throws TabCreationException {
        if (window == null) {
            throw new TabCreationException("Brak treści zakładki");
        }
        if (!active) {
            throw new TabCreationException("Interfejs okna jest nieaktywny");
        }
        if (!shown && frame != null) {
            // the first tab replaces the start panel with the tabs
            frame.showTabbedContent(tabs, background);
            shown = true;
        }
        Tab tab = new Tab(window);
        tabs.addTab("", tab.panel);
        window.initView(tab);
        return tab;
    }

    /** Okno dialogowe zakładki o podanym numerze (od 0). */
    public DialogWindow getDialog(int index) {
        return ((TabPanel) tabs.getComponentAt(index)).window;
    }

    /** Zamyka zakładkę o podanym numerze. */
    public void removeDialog(int index) {
        tabs.removeTabAt(index);
        if (tabs.getTabCount() == 0 && shown && frame != null) {
            frame.removeTabbedContent(tabs);
            shown = false;
        }
    }

    /** Okno dialogowe wybranej zakładki albo null. */
    public DialogWindow getSelectedDialog() {
        int index = tabs.getSelectedIndex();
        return index < 0 ? null : getDialog(index);
    }

    void deactivate() {
        active = false;
    }

    /**
     * Zamyka wszystkie zakładki (ostatnia przywraca panel startowy); kolejne zakładki wymagają
     * ponownego przygotowania (initialize).
     */
    void close(boolean all) {
        while (tabs.getTabCount() > 0) {
            removeDialog(tabs.getTabCount() - 1);
        }
        initialized = false;
        active = false;
    }

    void suspend() {
        tabs.setEnabled(false);
    }

    void resume() {
        tabs.setEnabled(true);
    }

    void selectTab(int index) {
        if (index >= 0 && index < tabs.getTabCount()) {
            tabs.setSelectedIndex(index);
        }
    }

    int getSelectedIndex() {
        return tabs.getSelectedIndex();
    }

    int getTabCount() {
        return tabs.getTabCount();
    }

    private static final class TabPanel extends JPanel {
        private static final long serialVersionUID = 1L;
        final DialogWindow window;

        TabPanel(DialogWindow window) {
            super(new BorderLayout());
            this.window = window;
        }
    }

    /** Gospodarz okna w zakładce i uchwyt zakładki. */
    private final class Tab implements DialogHost, DialogHandle {
        final TabPanel panel;

        Tab(DialogWindow window) {
            panel = new TabPanel(window);
        }

        private int index() {
            return tabs.indexOfComponent(panel);
        }

        @Override
        public Container getContentPane() {
            return panel;
        }

        @Override
        public void setTitle(String title) {
            int index = index();
            if (index >= 0) {
                tabs.setTitleAt(index, title == null ? "" : title);
            }
        }

        @Override
        public void close() {
            int index = index();
            if (index >= 0) {
                removeDialog(index);
            }
        }

        @Override
        public void refresh() {
            panel.revalidate();
            panel.repaint();
        }

        @Override
        public void setVisible(boolean visible) {
            if (visible && index() >= 0) {
                tabs.setSelectedComponent(panel);
                Component focus = panel.window.getFocusComponent();
                if (focus != null) {
                    focus.requestFocusInWindow();
                }
            }
        }

        @Override
        public void dispose() {
            close();
        }
    }
}
