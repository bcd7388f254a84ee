package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import pl.com.galnolix.keyboard.KeyBinding;

/**
 * Treść okna dialogowego albo zakładki okna głównego. Osadza się w panelu treści okna, które ją
 * pokazuje (DialogHost: okno FrameDialog albo zakładka), i prosi je o zamknięcie przez
 * close(confirmed).
 */
public abstract class DialogContent extends JPanel implements DialogWindow {

    private static final long serialVersionUID = 1L;

    private DialogHost host = null;
    private boolean confirmed = false;

    protected DialogContent() {
        super(new BorderLayout());
    }

    /** Tytuł okna lub zakładki. */
    public abstract String getTitle();

    @Override
    public void initView(DialogHost host) {
        this.host = host;
        host.getContentPane().add(this, BorderLayout.CENTER);
        host.setTitle(getTitle());
    }

    @Override
    public void close(boolean confirmed) {
        this.confirmed = confirmed;
        if (host != null) {
            host.close();
        }
    }

    /** Podaje oknu lub zakładce nowy tytuł. */
    protected void updateTitle() {
        if (host != null) {
            host.setTitle(getTitle());
        }
    }

    @Override
    public Component getComponent() {
        return this;
    }

    /** Klawisz wywołuje akcję, gdy okno z tą treścią jest aktywne. */
    protected void bindKey(KeyBinding key, String name, Runnable action) {
        if (key == null) {
            return;
        }
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(key.getCode(), key.getModifiers()), name);
        getActionMap().put(name, new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                action.run();
            }
        });
    }
}
