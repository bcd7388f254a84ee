package unnamed;

/** What a failed check does: nothing (NO), asks (WARNING) or refuses (YES). */
public enum ValidationPolicy {
	NO, WARNING, YES
}
