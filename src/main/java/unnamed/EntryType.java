package unnamed;

/** How a rule's discount stands on a receipt line. */
public enum EntryType {
	DISCOUNTED
}
