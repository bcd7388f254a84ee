package unnamed;

/** Header fields of a progress log that listeners can be told about. */
public enum LogHeader {
	/** Number of records processed so far. */
	COUNT
}
