package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import pl.com.galnolix.keyboard.KeyBinding;
import pl.com.galnolix.keyboard.KeyboardInput;
import pl.com.galnolix.pcpos7.application.main.Icons;

/**
 * Okno z gotowym panelem formularza i przyciskiem zamknięcia. Klawisz wyjścia zamyka okno bez
 * potwierdzenia, klawisz potwierdzenia z potwierdzeniem.
 */
class FormPanel extends DialogContent {

    private static final long serialVersionUID = 1L;

    private final String title;

    FormPanel(String title, JPanel form, FormPanelButtons kind, KeyBinding escKey, KeyBinding okKey, BaseMainAppFrame frame, KeyboardInput keyboard) {
        this.title = title;
        setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        add(form, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        ActionButton close = frame.createIconButton(Icons.CLOSE, ButtonStyle.ICON_ON_LEFT, 24);
        close.setText("Zamknij (" + escKey.getLabel() + ")");
        close.addActionListener(e -> close(false));
        buttons.add(close);
        add(buttons, BorderLayout.SOUTH);

        bindKey(escKey, "cancel", () -> close(false));
        bindKey(okKey, "ok", () -> close(true));
    }

    @Override
    public String getTitle() {
        return title;
    }
}
