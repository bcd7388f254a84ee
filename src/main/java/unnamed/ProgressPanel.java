package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Okno postępu operacji (niemodalne): tytuł etapu, bieżąca linia, licznik "ilość: n / razem",
 * pasek postępu i dziennik komunikatów; opcjonalnie przycisk przerwania i własny przycisk.
 * Odwrócony pasek pokazuje, ile kroków zostało. Zdarzenia przychodzą z wątku operacji, okno
 * zmienia się na wątku Swing.
 */
public class ProgressPanel extends JDialog implements LogListener {

    private static final long serialVersionUID = 1L;

    private final boolean parentCentered;
    private final boolean reversed;
    private final String processingTitle;
    private final String countLabel;
    private final JLabel sectionLabel = new JLabel(" ");
    private final JLabel lineLabel = new JLabel(" ");
    private final JLabel countText = new JLabel(" ");
    private final JProgressBar bar = new JProgressBar();
    private final JTextArea log = new JTextArea(6, 50);
    private volatile boolean cancelled = false;

    public ProgressPanel(BaseMainAppFrame owner, String title, boolean parentCentered, boolean cancelAvailable, boolean reversed, String processingTitle, String countLabel) {
        this(owner, title, parentCentered, cancelAvailable, reversed, null, processingTitle, countLabel);
    }

    public ProgressPanel(BaseMainAppFrame owner, String title, String processingTitle, String countLabel) {
        this(owner, title, true, false, false, null, processingTitle, countLabel);
    }

    public ProgressPanel(BaseMainAppFrame owner, String title, boolean parentCentered, boolean cancelAvailable, boolean reversed, ActionButton button, String processingTitle, String countLabel) {
        super(owner, title, false);
        this.parentCentered = parentCentered;
        this.reversed = reversed;
        this.processingTitle = processingTitle;
        this.countLabel = countLabel;
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        JPanel labels = new JPanel(new GridLayout(0, 1, 2, 2));
        sectionLabel.setText(processingTitle);
        countText.setName("count");
        labels.add(sectionLabel);
        labels.add(lineLabel);
        labels.add(countText);
        bar.setStringPainted(true);
        labels.add(bar);

        log.setEditable(false);
        JPanel panel = new JPanel(new BorderLayout(6, 6));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(labels, BorderLayout.NORTH);
        panel.add(new JScrollPane(log), BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        if (button != null) {
            buttons.add(button);
        }
        if (cancelAvailable) {
            JButton cancel = new JButton("Przerwij");
            cancel.addActionListener(e -> {
                cancelled = true;
                cancel.setEnabled(false);
            });
            buttons.add(cancel);
        }
        panel.add(buttons, BorderLayout.SOUTH);
        setContentPane(panel);
        pack();
    }

    private static void onEdt(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    @Override
    public void onStart() {
        onEdt(() -> {
            setLocationRelativeTo(parentCentered ? getOwner() : null);
            setVisible(true);
        });
    }

    @Override
    public void onFinish() {
        onEdt(this::dispose);
    }

    @Override
    public void onHeader(LogHeader header, int index, String size) {
        onEdt(() -> {
            int total = 0;
            if (size != null && !size.isEmpty()) {
                total = Integer.parseInt(size);
            }
            countText.setText(countLabel + ": " + index + (total > 0 ? " / " + total : ""));
            bar.setIndeterminate(total <= 0);
            if (total > 0) {
                bar.setMaximum(total);
                bar.setValue(reversed ? Math.max(0, total - index) : Math.min(index, total));
            }
        });
    }

    @Override
    public void beginSection(String message) {
        onEdt(() -> sectionLabel.setText(processingTitle + ": " + message));
    }

    @Override
    public void logInSection(String message) {
        onEdt(() -> lineLabel.setText(message));
    }

    @Override
    public void log(LogSeverity severity, String message) {
        onEdt(() -> log.append(severity + ": " + message + "\n"));
    }

    @Override
    public void onEntry(LogEntry entry) {
        log(entry.getSeverity(), entry.getMessage());
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
