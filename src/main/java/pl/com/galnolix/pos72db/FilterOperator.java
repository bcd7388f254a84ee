package pl.com.galnolix.pos72db;

/**
 * How a list filter compares a column with its bounds.
 */
public enum FilterOperator {
	/** Between the lower and the upper bound, both included. */
	Beetwen
}
