package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import pl.com.galnolix.keyboard.KeyBinding;
import pl.com.galnolix.pcpos7.application.main.Icons;

/**
 * Okno akcji: obraz tła, tekst z pakietu komunikatów (klucz prefiks + indeks) i dwa przyciski
 * o podanych podpisach; klawisz akcji potwierdza, Esc rezygnuje.
 */
class ActionPanel extends DialogContent {

    private static final long serialVersionUID = 1L;

    private final String title;

    ActionPanel(BaseMainAppFrame frame, ScalableIcon icon, ScalableIcon bgIcon, KeyBinding keys, String langPrefix, String index, String yesText, String noText) {
        this.title = Messages.getBundle().getString(langPrefix + index);
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JLabel text = new JLabel(title, icon == null ? null : icon.getImage(48, false), SwingConstants.LEFT);
        add(text, BorderLayout.NORTH);
        if (bgIcon != null) {
            add(new JLabel(bgIcon.getImage(160, false)), BorderLayout.CENTER);
        }

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        ActionButton yes = frame.createIconButton(Icons.OK, ButtonStyle.ICON_ON_LEFT, 24);
        yes.setText(keys == null ? yesText : yesText + " (" + keys.getLabel() + ")");
        yes.addActionListener(e -> close(true));
        ActionButton no = frame.createIconButton(Icons.CLOSE, ButtonStyle.ICON_ON_LEFT, 24);
        no.setText(noText + " (" + Keys.ESCAPE.getLabel() + ")");
        no.addActionListener(e -> close(false));
        buttons.add(yes);
        buttons.add(no);
        add(buttons, BorderLayout.SOUTH);

        bindKey(keys, "yes", () -> close(true));
        bindKey(Keys.ESCAPE, "no", () -> close(false));
    }

    @Override
    public String getTitle() {
        return title;
    }
}
