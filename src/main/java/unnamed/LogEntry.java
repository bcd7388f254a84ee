package unnamed;

/** One message of a progress log, as handed to LogListener.onEntry. */
public class LogEntry {

	private final LogSeverity severity;
	private final String message;

	public LogEntry(LogSeverity severity, String message) {
		this.severity = severity;
		this.message = message;
	}

	public LogSeverity getSeverity() {
		return severity;
	}

	public String getMessage() {
		return message;
	}
}
