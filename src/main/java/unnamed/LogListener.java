package unnamed;

/** Receives the events of a long-running operation's log: sections, messages and progress. */
public interface LogListener {

	void onEntry(LogEntry entry);

	void onStart();

	void onFinish();

	void onHeader(LogHeader header, int index, String size);

	/** Starts a named section; later logInSection lines belong to it. */
	void beginSection(String message);

	void logInSection(String message);

	void log(LogSeverity severity, String message);

	/** True when the user asked to stop the operation. */
	boolean isCancelled();
}
