package unnamed;

import java.awt.event.ActionListener;

import pl.com.galnolix.keyboard.KeyBinding;

/**
 * Przycisk akcji opisany klawiszem; identyfikatorem akcji jest podpis klawisza. Ikona stała
 * (constIcon) nie skaluje się z przyciskami okna głównego.
 */
class DefaultActionItem implements ActionItem {

    private final KeyBinding key;
    private final ScalableIcon icon;
    private final boolean constIcon;
    private final ButtonStyle style;
    private final ActionListener listener;

    DefaultActionItem(KeyBinding key, ScalableIcon icon, boolean constIcon, int iconSize, ButtonStyle style, ActionListener listener) {
        this.key = key;
        this.icon = icon;
        this.constIcon = constIcon;
        this.style = style;
        this.listener = listener;
    }

    DefaultActionItem(KeyBinding key, ScalableIcon icon, boolean constIcon, int iconSize, ButtonStyle style) {
        this(key, icon, constIcon, iconSize, style, null);
    }

    DefaultActionItem(KeyBinding key, ScalableIcon icon) {
        this(key, icon, false, 0, ButtonStyle.ICON_ON_TOP, null);
    }

    @Override
    public KeyBinding getKey() {
        return key;
    }

    @Override
    public ScalableIcon getIcon() {
        return icon;
    }

    @Override
    public ButtonStyle getStyle() {
        return style;
    }

    @Override
    public boolean isMainFrameScale() {
        return !constIcon;
    }

    @Override
    public String getActionId() {
        return key.getLabel();
    }

    @Override
    public ActionListener getActionListener() {
        return listener;
    }
}
