package unnamed;

/** The state of a document being printed. */
public interface DocumentState {

    boolean isCancelled();
}
