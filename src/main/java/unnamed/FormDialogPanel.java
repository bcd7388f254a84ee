package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import pl.com.galnolix.keyboard.KeyBinding;
import pl.com.galnolix.keyboard.KeyboardInput;

/**
 * Okno formularza z definicji: podpisy i pola jedno pod drugim, przyciski OK i Anuluj; klawisze
 * następnego i poprzedniego pola przenoszą fokus.
 */
class FormDialogPanel extends DialogContent {

    private static final long serialVersionUID = 1L;

    private final String title;

    FormDialogPanel(FormDefinition form, String title, Font font, KeyBinding escKey, KeyBinding okKey, KeyBinding nextKey,
            KeyBinding previousKey, ScalableIcon okIcon, ScalableIcon cancelIcon, BaseMainAppFrame frame, KeyboardInput keyboard) {
        this.title = title;
        setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

        JPanel fields = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        List<String> labels = form.getLabels();
        List<JComponent> editors = form.getEditors();
        for (int i = 0; i < labels.size(); i++) {
            JLabel label = new JLabel(labels.get(i));
            label.setFont(font);
            c.gridx = 0;
            c.gridy = i;
            c.fill = GridBagConstraints.NONE;
            fields.add(label, c);
            c.gridx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            fields.add(editors.get(i), c);
        }
        add(fields, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        ActionButton ok = frame.createIconButton(okIcon, ButtonStyle.ICON_ON_LEFT, 24);
        ok.setText("OK (" + okKey.getLabel() + ")");
        ok.addActionListener(e -> close(true));
        ActionButton cancel = frame.createIconButton(cancelIcon, ButtonStyle.ICON_ON_LEFT, 24);
        cancel.setText("Anuluj (" + escKey.getLabel() + ")");
        cancel.addActionListener(e -> close(false));
        buttons.add(ok);
        buttons.add(cancel);
        add(buttons, BorderLayout.SOUTH);

        bindKey(escKey, "cancel", () -> close(false));
        bindKey(okKey, "ok", () -> close(true));
        bindKey(nextKey, "next", () -> KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent());
        bindKey(previousKey, "previous", () -> KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent());
    }

    @Override
    public String getTitle() {
        return title;
    }
}
