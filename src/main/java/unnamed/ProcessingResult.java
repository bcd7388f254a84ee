package unnamed;

/**
 * Receives the course of one Globkurier call: start with its title, messages (errors) on the way,
 * and finish once the call is over, whatever its outcome.
 */
public interface ProcessingResult {

	void start(String title);

	void addMessage(LogSeverity severity, String message);

	void finish();
}
