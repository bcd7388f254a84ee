package unnamed;

/**
 * How a value entry's amount counts.
 */
public enum ValueKind {
	/** The amount is added. */
	ADD
}
