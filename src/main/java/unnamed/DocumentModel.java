package unnamed;

import java.util.Date;

/**
 * Dokument otwarty w oknie głównym (tabela PosDocument): typ, numer, stan, uwagi, liczba
 * wydruków. Uwagi zmienione w widoku, a jeszcze nie zapisane, oznaczają dokument jako zmieniony.
 */
public class DocumentModel {

    public static final int OPEN = 0;
    public static final int DRAFT = 1;
    public static final int CONFIRMED = 2;
    public static final int FINISHED = 3;
    public static final int CANCELLED = 4;

    private static final String[] STATE_NAMES = { "otwarty", "bufor", "zatwierdzony", "zakończony", "anulowany" };

    final int id;
    final int type;
    final String number;
    int state;
    String note;
    int printCount;
    final Date created;
    boolean changed = false;

    DocumentModel(DataRow row) {
        id = row.getInteger("DocId");
        type = row.getInteger("DocumentType");
        number = row.getString("DocNr");
        state = row.getInteger("State");
        note = row.getString("Note");
        printCount = row.getInteger("PrintCount");
        created = row.getTimestamp("Created");
    }

    public int getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    /** Dokument zatwierdzony, zakończony albo anulowany nie zmienia już treści. */
    public boolean isEditable() {
        return state == OPEN || state == DRAFT;
    }

    void setNote(String note) {
        if (!note.equals(this.note)) {
            this.note = note;
            changed = true;
        }
    }

    static String stateName(int state) {
        return state >= 0 && state < STATE_NAMES.length ? STATE_NAMES[state] : String.valueOf(state);
    }

    /** Tytuł dokumentu: numer i stan. */
    String describe() {
        return "Dokument " + number + " (" + stateName(state) + ")";
    }
}
