package unnamed;

/**
 * Sends a finished sale document to the server, which completes (numbers and saves) it.
 */
public interface DocumentProcessor {

	void process(Receipt2 document) throws Exception;
}
