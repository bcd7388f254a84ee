package unnamed;

/** A setting that is on, off or left to the default. */
public enum Tristate {
	NO,
	YES,
	DEFAULT
}
