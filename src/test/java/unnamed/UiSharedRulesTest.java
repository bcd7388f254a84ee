package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;

class UiSharedRulesTest {

    /** Widok postępu, który zapisuje otrzymane zdarzenia. */
    static class RecordingView implements LogListener {
        final List<String> events = new ArrayList<>();

        @Override public void onEntry(LogEntry entry) { events.add("entry"); }
        @Override public void onStart() { events.add("start"); }
        @Override public void onFinish() { events.add("finish"); }
        @Override public void onHeader(LogHeader header, int index, String size) { events.add("count " + index + "/" + size); }
        @Override public void beginSection(String message) { events.add("section " + message); }
        @Override public void logInSection(String message) { events.add("line " + message); }
        @Override public void log(LogSeverity severity, String message) { events.add(severity + " " + message); }
        @Override public boolean isCancelled() { return false; }
    }

    @Test
    void progressHandleReportsToViewAndReleasesWaiterOnFinish() throws Exception {
        RecordingView view = new RecordingView();
        InputResult progress = new InputResult(view, 2, true, 0);
        Thread worker = new Thread(() -> {
            progress.report("Waluty");
            progress.addLine("EUR");
            progress.addLine("USD");
            progress.report(MessageType.WARNING, "brak kursu");
            progress.finish();
        });
        worker.start();
        progress.await();
        worker.join();
        assertEquals(List.of("start", "section Waluty", "line EUR", "count 1/2", "line USD", "count 2/2",
                "WARNING brak kursu", "finish"), view.events);

        // A handle that must not close its view only releases the waiter.
        RecordingView kept = new RecordingView();
        InputResult open = new InputResult(kept, 0, false, 0);
        open.finish();
        open.await();
        assertFalse(kept.events.contains("finish"));
    }

    @Test
    void boundKeyClicksOnlyAnEnabledButton() {
        ActionContext context = new ActionContext();
        JButton save = new JButton("Zapisz");
        AtomicInteger clicks = new AtomicInteger();
        save.addActionListener(e -> clicks.incrementAndGet());
        ActionButton other = new ActionButton("Anuluj", false);
        other.bindKey(KeyEvent.VK_ESCAPE, context, 0);
        context.bind(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), save);

        KeyEvent f2 = new KeyEvent(save, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED);
        assertTrue(context.dispatchKeyEvent(f2));
        assertEquals(1, clicks.get());

        save.setEnabled(false);
        KeyEvent again = new KeyEvent(save, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED);
        assertFalse(context.dispatchKeyEvent(again));
        KeyEvent unbound = new KeyEvent(save, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_F3, KeyEvent.CHAR_UNDEFINED);
        assertFalse(context.dispatchKeyEvent(unbound));
        assertEquals(1, clicks.get());
    }
}
