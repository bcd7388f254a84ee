package unnamed;

/**
 * Ustawienia widoku dokumentu; podgląd (preview) tylko pokazuje dokument, bez edycji.
 */
public class DocumentViewOptions {

    final boolean preview;

    public DocumentViewOptions() {
        this(false);
    }

    public DocumentViewOptions(boolean preview) {
        this.preview = preview;
    }
}
