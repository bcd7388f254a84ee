package unnamed;

/** Told of the errors of a document operation. */
public interface DO_ErrorListener {
}
