package unnamed;

/**
 * A document could not be read from or written to the database.
 */
public class DocumentException extends RuntimeException {
}
