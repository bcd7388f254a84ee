package unnamed;

/** Severity of a message sent to a LogListener. */
public enum LogSeverity {
	INFO,
	WARNING,
	ERROR
}
