package unnamed;

/**
 * The progress of a stocktake run as its log view shows it: messages, the current state, the
 * count of rows done and the end.
 */
class ProgressLog {

	private final LogListener view;

	ProgressLog(LogListener view) {
		this.view = view;
		view.onStart();
	}

	void log(MessageType type, String text) {
		view.log(LogSeverity.valueOf(type.name()), text);
	}

	void setStatus(String text) {
		view.beginSection(text);
	}

	void logError(String text) {
		view.log(LogSeverity.ERROR, text);
	}

	void updateCounter(LogHeader header, int count) {
		view.onHeader(header, count, "");
	}

	void finish() {
		view.onFinish();
	}
}
