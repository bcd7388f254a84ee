package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import pl.com.galnolix.keyboard.KeyBinding;
import pl.com.galnolix.keyboard.KeyboardInput;

/**
 * Okno z tekstem do przeczytania (np. raportem): nagłówek, przewijany tekst, przyciski OK i
 * Anuluj. Klawisz zamknięcia zamyka okno bez potwierdzenia.
 */
class TextDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private boolean confirmed = false;

    TextDialog(BaseMainAppFrame owner, String title, String topics, String initText, boolean modal, KeyBinding closeKey, Font font, KeyboardInput keyboard) {
        super(owner, title, modal);
        JPanel panel = new JPanel(new BorderLayout(8, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JLabel header = new JLabel(topics == null ? "" : topics);
        header.setFont(font);
        panel.add(header, BorderLayout.NORTH);

        JTextArea text = new JTextArea(initText == null ? "" : initText, 20, 60);
        text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, font.getSize()));
        text.setEditable(false);
        text.setCaretPosition(0);
        panel.add(new JScrollPane(text), BorderLayout.CENTER);

        JButton ok = new JButton("OK");
        ok.addActionListener(e -> finish(true));
        JButton cancel = new JButton(closeKey == null ? "Anuluj" : "Anuluj (" + closeKey.getLabel() + ")");
        cancel.addActionListener(e -> finish(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        panel.add(buttons, BorderLayout.SOUTH);

        if (closeKey != null) {
            panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(closeKey.getCode(), closeKey.getModifiers()), "close");
            panel.getActionMap().put("close", new AbstractAction() {
                private static final long serialVersionUID = 1L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    finish(false);
                }
            });
        }
        getRootPane().setDefaultButton(ok);
        setContentPane(panel);
        pack();
        setLocationRelativeTo(owner);
    }

    private void finish(boolean ok) {
        confirmed = ok;
        setVisible(false);
    }

    boolean isConfirmed() {
        return confirmed;
    }
}
