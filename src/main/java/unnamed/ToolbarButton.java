package unnamed;

import javax.swing.ImageIcon;

/**
 * Przycisk paska narzędzi okna: podpis i ikona w podanym układzie.
 */
public class ToolbarButton extends ActionButton {

    private static final long serialVersionUID = 1L;

    public ToolbarButton(String caption, ImageIcon icon, ButtonStyle style) {
        super(icon, false, style);
        setText(caption);
        setFocusable(false);
    }
}
