package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

/**
 * Dziennik zdarzeń okna: komunikaty, pytania z odpowiedziami i otwierane okna. Każdy wpis trafia
 * do logu programu i zostaje w pamięci (ostatnie LIMIT wpisów) do pokazania w oknie dziennika.
 */
public class EventJournal {

    /** Dziennik, do którego pisze okno główne. */
    public static EventJournal defaultFactory = new EventJournal(LoggerFactory.getLogger("EventJournal", null));

    static final int LIMIT = 1000;

    private final AppLogger logger;
    private final ArrayDeque<Entry> entries = new ArrayDeque<>();

    public EventJournal(AppLogger logger) {
        this.logger = logger;
    }

    public void write(JournalSource source, JournalEntryKind kind, String text) {
        Entry entry = new Entry(new Date(), source, kind, text);
        synchronized (entries) {
            entries.addLast(entry);
            if (entries.size() > LIMIT) {
                entries.removeFirst();
            }
        }
        logger.log(kind == JournalEntryKind.ERROR ? Level.WARNING : Level.INFO, source + " " + kind + ": " + text);
    }

    /** Wpis informacyjny z tytułem, np. operacji, która go zapisała. */
    public void addEntry(String title, String text) {
        write(JournalSource.MAIN_FRAME, JournalEntryKind.INFO, title + ": " + text);
    }

    /** Wpisy od najstarszego. */
    public List<Entry> getEntries() {
        synchronized (entries) {
            return new ArrayList<>(entries);
        }
    }

    public static final class Entry {
        public final Date time;
        public final JournalSource source;
        public final JournalEntryKind kind;
        public final String text;

        Entry(Date time, JournalSource source, JournalEntryKind kind, String text) {
            this.time = time;
            this.source = source;
            this.kind = kind;
            this.text = text;
        }

        public String getTimeText() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
        }
    }
}
