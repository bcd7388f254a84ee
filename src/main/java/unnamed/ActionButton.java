package unnamed;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import pl.com.galnolix.keyboard.KeyShortcut;

/**
 * Przycisk okien programu: z ikoną lub samym napisem, z przypisanym skrótem klawiszowym i
 * identyfikatorem akcji (przekazywanym jako action command). Przycisk "tylko ikona" nie
 * wyświetla napisu - napis trafia do podpowiedzi.
 */
public class ActionButton extends JButton {

    private static final long serialVersionUID = 1L;

    private final boolean iconOnly;
    private String caption = "";
    private String shortcutLabel = null;

    public ActionButton(String text, boolean iconOnly) {
        super();
        this.iconOnly = iconOnly;
        setText(text);
    }

    public ActionButton(ImageIcon icon, boolean iconOnly, ButtonStyle style) {
        super(icon);
        this.iconOnly = iconOnly;
        if (style == ButtonStyle.ICON_ON_TOP) {
            setVerticalTextPosition(SwingConstants.BOTTOM);
            setHorizontalTextPosition(SwingConstants.CENTER);
        } else {
            setVerticalTextPosition(SwingConstants.CENTER);
            setHorizontalTextPosition(SwingConstants.RIGHT);
        }
    }

    @Override
    public void setText(String text) {
        caption = text == null ? "" : text;
        // JButton's constructor calls setText before the fields are set.
        if (iconOnly) {
            super.setText("");
        } else {
            super.setText(caption);
        }
        updateToolTip();
    }

    /**
     * true - przycisk bez ramki (płaski), false - z ramką.
     */
    public void setBorderless(boolean borderless) {
        setBorderPainted(!borderless);
    }

    public void setActionId(String actionId) {
        setActionCommand(actionId);
    }

    /**
     * Przypisuje przyciskowi klawisz o kodzie i modyfikatorach z java.awt.event w podanym
     * kontekście skrótów.
     */
    public void bindKey(int keyCode, KeyDispatcher context, int modifiers) {
        bindShortcut(KeyStroke.getKeyStroke(keyCode, modifiers), context, null);
    }

    /**
     * Przypisuje przyciskowi klawisz w podanym kontekście skrótów; podpis klawisza pokazuje się w
     * podpowiedzi przycisku.
     */
    public void bindShortcut(KeyStroke key, KeyDispatcher context, String label) {
        if (label != null) {
            shortcutLabel = label;
        } else if (key != null) {
            shortcutLabel = key.toString();
        }
        if (context != null && key != null) {
            context.bind(key, this);
        }
        updateToolTip();
    }

    /**
     * Ustawia identyfikator akcji i przypisuje jej skrót.
     */
    public void bind(String actionId, KeyDispatcher context, KeyShortcut shortcut) {
        setActionId(actionId);
        if (shortcut != null) {
            bindShortcut(shortcut.getKey(), context, shortcut.getLabel());
        }
    }

    /**
     * bindShortcut pod nazwą używaną przez okno faktury VAT.
     */
    public void assignShortcut(KeyStroke key, KeyDispatcher context, String label) {
        bindShortcut(key, context, label);
    }

    private void updateToolTip() {
        String tip = iconOnly ? caption : "";
        if (shortcutLabel != null && !shortcutLabel.isEmpty()) {
            tip = tip.isEmpty() ? shortcutLabel : tip + " [" + shortcutLabel + "]";
        }
        setToolTipText(tip.isEmpty() ? null : tip);
    }
}
