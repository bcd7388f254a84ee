package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Okno dialogowe okna głównego z osadzonym oknem dialogowym (DialogWindow). Wariant "panel" jest
 * oknem bez ramki systemowej (tytuł rysuje obramowanie panelu), wariant "window" zwykłym oknem z
 * paskiem tytułu. Zamknięcie okna krzyżykiem zamyka treść jak anulowanie.
 */
class FrameDialog extends JDialog implements DialogHost {

    private static final long serialVersionUID = 1L;

    private final DialogWindow content;
    private final JPanel contentPanel = new JPanel(new BorderLayout());
    private final boolean framed;

    private FrameDialog(Window owner, DialogWindow content, boolean framed) {
        super(owner);
        this.content = content;
        this.framed = framed;
        setUndecorated(!framed);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setContentPane(contentPanel);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                FrameDialog.this.content.close(false);
            }

            @Override
            public void windowOpened(WindowEvent e) {
                // Shown: the content's shortcuts become active.
                FrameDialog.this.content.applyParams();
            }
        });
        content.initView(this);
        pack();
        Dimension size = content.getDialogSize();
        if (size != null) {
            setSize(size);
        }
        setLocationRelativeTo(owner);
    }

    static FrameDialog forPanel(Window owner, ErrorReporter reporter, DialogWindow content) {
        return new FrameDialog(owner, content, false);
    }

    static FrameDialog forWindow(Window owner, ErrorReporter reporter, DialogWindow content) {
        return new FrameDialog(owner, content, true);
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        if (!framed) {
            contentPanel.setBorder(BorderFactory.createTitledBorder(title == null ? "" : title));
        }
    }

    /** Public here: java.awt.Component has a package-private getContainer of its own. */
    @Override
    public Container getContainer() {
        return getContentPane();
    }

    @Override
    public void close() {
        setVisible(false);
        dispose();
    }

    @Override
    public void refresh() {
        validate();
        repaint();
    }
}
