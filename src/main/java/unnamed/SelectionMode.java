package unnamed;

/** How a typed text picks a customer: the whole name, or its beginning. */
public enum SelectionMode {
	EXACT,
	PREFIX
}
