package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * Panel okna bez otwartych zakładek: napis i zegar, który chodzi, gdy panel jest aktywny.
 */
public class IdlePanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JLabel clock = new JLabel("", SwingConstants.CENTER);
    private final Timer timer = new Timer(1000, e -> tick());
    private boolean active;

    public IdlePanel(String text) {
        super(new BorderLayout());
        JLabel label = new JLabel(text, SwingConstants.CENTER);
        label.setFont(label.getFont().deriveFont(Font.BOLD, 24f));
        clock.setFont(clock.getFont().deriveFont(Font.PLAIN, 18f));
        add(label, BorderLayout.CENTER);
        add(clock, BorderLayout.SOUTH);
    }

    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            tick();
            timer.start();
        } else {
            timer.stop();
        }
    }

    @Override
    public void addNotify() {
        super.addNotify();
        setActive(active);
    }

    @Override
    public void removeNotify() {
        // The clock stops with the window, so that closing the window lets the program end.
        timer.stop();
        super.removeNotify();
    }

    private void tick() {
        clock.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }
}
