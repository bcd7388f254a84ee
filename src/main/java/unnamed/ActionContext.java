package unnamed;

import java.awt.Component;
import java.awt.KeyEventDispatcher;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Zestaw skrótów klawiszowych jednego okna. Okno nadrzędne włącza go (np. rejestrując jako
 * KeyEventDispatcher), a naciśnięty klawisz klika przycisk, który się pod nim zarejestrował.
 * Kontekst związany z paskiem podpisów rejestruje skróty także w mapie klawiszy tego paska, więc
 * działają, dopóki okno z paskiem ma fokus.
 */
public class ActionContext implements KeyDispatcher, KeyEventDispatcher {

    private final LabelPanel labelPanel;
    private final Map<KeyStroke, AbstractButton> bindings = new LinkedHashMap<>();

    public ActionContext() {
        this(null);
    }

    public ActionContext(LabelPanel labelPanel) {
        this.labelPanel = labelPanel;
    }

    @Override
    public synchronized void bind(KeyStroke key, AbstractButton button) {
        if (key == null || button == null) {
            return;
        }
        bindings.put(key, button);
        if (labelPanel != null) {
            Component view = labelPanel.getView();
            if (view instanceof JComponent) {
                JComponent c = (JComponent) view;
                String name = "ActionContext:" + key;
                c.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, name);
                c.getActionMap().put(name, new ClickAction(button));
            }
        }
    }

    /**
     * Klika przycisk przypisany naciśniętemu klawiszowi, jeśli jest aktywny.
     *
     * @return true, gdy zdarzenie zostało obsłużone
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        if (e.getID() != KeyEvent.KEY_PRESSED) {
            return false;
        }
        AbstractButton button;
        synchronized (this) {
            button = bindings.get(KeyStroke.getKeyStrokeForEvent(e));
        }
        if (button == null || !button.isEnabled()) {
            return false;
        }
        button.doClick();
        e.consume();
        return true;
    }

    private static final class ClickAction extends AbstractAction {
        private static final long serialVersionUID = 1L;
        private final AbstractButton button;

        ClickAction(AbstractButton button) {
            this.button = button;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (button.isEnabled()) {
                button.doClick();
            }
        }
    }
}
