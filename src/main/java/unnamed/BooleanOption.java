package unnamed;

/** An option that is off, on or asked for each time. */
public enum BooleanOption {
	NO,
	YES,
	ASK
}
