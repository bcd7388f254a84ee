package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;

import pl.com.galnolix.keyboard.KeyBinding;
import pl.com.galnolix.keyboard.KeyboardInput;
import pl.com.galnolix.pcpos7.application.main.Icons;

/**
 * Okno komunikatu lub pytania: ikona, treść, opcjonalnie lista wiadomości albo szczegóły wyjątku
 * i przyciski. Klawisz potwierdzenia odpowiada TAK (OK), klawisz wyjścia NIE; okno zamknięte
 * inaczej (krzyżykiem) daje NIE.
 */
public class MessagePanel extends DialogContent {

    private static final long serialVersionUID = 1L;

    private final String title;
    private final BaseMainAppFrame frame;
    private final boolean compact;
    private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
    private Answer answer = Answer.NO;
    private Timer timer = null;

    public MessagePanel(String title, String msg, Exception e, MessageButtons kind, Font font, ScalableIcon icon,
            KeyBinding escKey, KeyBinding okKey, BaseMainAppFrame frame, KeyboardInput keyboard, boolean compact) {
        this(title, msg, e, font, icon, frame, compact);
        addStandardButtons(kind, escKey, okKey);
    }

    public MessagePanel(String title, String msg, Exception e, MessageButtons kind, Font font, ScalableIcon icon,
            KeyBinding escKey, KeyBinding okKey, BaseMainAppFrame frame, KeyboardInput keyboard, boolean compact, List messageList) {
        this(title, msg, e, font, icon, frame, compact);
        if (messageList != null && !messageList.isEmpty()) {
            JList<Object> list = new JList<>(messageList.toArray());
            list.setFont(font);
            JScrollPane scroll = new JScrollPane(list);
            scroll.setPreferredSize(new Dimension(compact ? 360 : 520, compact ? 120 : 200));
            add(scroll, BorderLayout.CENTER);
        }
        addStandardButtons(kind, escKey, okKey);
    }

    public MessagePanel(String title, String msg, Exception e, MessageButtons kind, Font font, ScalableIcon icon,
            KeyBinding escKey, KeyBinding okKey, BaseMainAppFrame frame, KeyboardInput keyboard, boolean compact, MessageButtons extra) {
        this(title, msg, e, font, icon, frame, compact);
        addStandardButtons(kind, escKey, okKey);
        if (extra == MessageButtons.DETAILS && e != null) {
            addDetailsButton(e, font);
        }
    }

    /** Pytanie z własnymi podpisami i ikonami przycisków TAK i NIE. */
    public MessagePanel(String title, String msg, Exception e, MessageButtons kind, Font font, ScalableIcon noIcon,
            ScalableIcon yesIcon, String yesOption, KeyBinding escKey, String noOption, KeyBinding okKey,
            BaseMainAppFrame frame, KeyboardInput keyboard, boolean compact) {
        this(title, msg, e, font, Icons.QUESTION, frame, compact);
        addButton(yesOption, yesIcon, okKey, Answer.YES);
        addButton(noOption, noIcon, escKey, Answer.NO);
    }

    /** Pytanie TAK/NIE z trzecią odpowiedzią (OPTION1). */
    public MessagePanel(String title, String msg, Exception e, MessageButtons kind, Font font, ScalableIcon icon,
            KeyBinding escKey, KeyBinding okKey, BaseMainAppFrame frame, KeyboardInput keyboard,
            KeyBinding optionKeys, ScalableIcon optionIcon, String optionText, boolean compact) {
        this(title, msg, e, font, icon, frame, compact);
        addStandardButtons(kind, escKey, okKey);
        addButton(optionText, optionIcon, optionKeys, Answer.OPTION1);
    }

    private MessagePanel(String title, String msg, Exception e, Font font, ScalableIcon icon, BaseMainAppFrame frame, boolean compact) {
        this.title = title;
        this.frame = frame;
        this.compact = compact;
        int gap = compact ? 4 : 12;
        setBorder(BorderFactory.createEmptyBorder(gap, gap, gap, gap));
        ((BorderLayout) getLayout()).setHgap(gap);
        ((BorderLayout) getLayout()).setVgap(gap);

        if (icon != null) {
            add(new JLabel(icon.getImage(compact ? 32 : 64, false)), BorderLayout.WEST);
        }
        JTextArea text = new JTextArea(msg == null ? "" : msg);
        text.setName("message");
        text.setEditable(false);
        text.setFocusable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setOpaque(false);
        text.setColumns(compact ? 30 : 40);
        if (font != null) {
            text.setFont(font);
        }
        add(text, BorderLayout.NORTH);
        add(buttons, BorderLayout.SOUTH);
    }

    private void addStandardButtons(MessageButtons kind, KeyBinding escKey, KeyBinding okKey) {
        switch (kind) {
            case YESNO:
                addButton("Tak", Icons.OK, okKey, Answer.YES);
                addButton("Nie", Icons.CLOSE, escKey, Answer.NO);
                break;
            case OK:
                addButton("OK", Icons.OK, okKey, Answer.YES);
                bindAnswer(escKey, Answer.NO);
                break;
            default:
                // a message with a single closing button; the confirming key closes it as well
                addButton("Zamknij", Icons.CLOSE, escKey, Answer.NO);
                bindAnswer(okKey, Answer.NO);
                break;
        }
    }

    private void addButton(String text, ScalableIcon icon, KeyBinding key, Answer result) {
        ActionButton button = frame.createIconButton(icon, ButtonStyle.ICON_ON_LEFT, compact ? 16 : 24);
        button.setText(key == null ? text : text + " (" + key.getLabel() + ")");
        button.setName(result.name());
        button.addActionListener(ev -> answer(result));
        buttons.add(button);
        bindAnswer(key, result);
    }

    private void bindAnswer(KeyBinding key, Answer result) {
        bindKey(key, "answer." + result.name(), () -> answer(result));
    }

    private void addDetailsButton(Exception e, Font font) {
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        JTextArea details = new JTextArea(trace.toString(), 12, 60);
        details.setEditable(false);
        JScrollPane scroll = new JScrollPane(details);
        scroll.setVisible(false);
        add(scroll, BorderLayout.CENTER);

        ActionButton button = frame.createIconButton(Icons.INFO, ButtonStyle.ICON_ON_LEFT, compact ? 16 : 24);
        button.setText("Szczegóły");
        button.setName(MessageButtons.DETAILS.name());
        button.addActionListener(ev -> {
            scroll.setVisible(!scroll.isVisible());
            java.awt.Window window = javax.swing.SwingUtilities.getWindowAncestor(this);
            if (window != null) {
                window.pack();
            }
        });
        buttons.add(button);
    }

    private void answer(Answer result) {
        answer = result;
        close(result != Answer.NO);
    }

    @Override
    public void close(boolean confirmed) {
        if (timer != null) {
            timer.stop();
        }
        super.close(confirmed);
    }

    /** Okno zamyka się samo po podanej liczbie sekund (jak OK). */
    public void setTimeout(int seconds) {
        timer = new Timer(seconds * 1000, ev -> answer(Answer.YES));
        timer.setRepeats(false);
        timer.start();
    }

    public Answer getAnswer() {
        return answer;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
