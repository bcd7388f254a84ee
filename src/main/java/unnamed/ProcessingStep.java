package unnamed;

/** Progress of a running task, shown to the user: lines of text, messages and the end. */
public interface ProcessingStep
{
	void addLine(String text);

	void report(String text);

	void report(MessageType type, String text);

	/** The task has ended; no more reports follow. */
	void finish();
}
