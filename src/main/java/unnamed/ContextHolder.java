package unnamed;

/** Holds the program's one identifier factory (DocumentIndex). */
public final class ContextHolder {

	private static final DocumentIndex INSTANCE = new DocumentIndex();

	private ContextHolder() {
	}

	public static DocumentIndex getInstance() {
		return INSTANCE;
	}

	public static DocumentIndex instance() {
		return INSTANCE;
	}

	/** A new identifier factory with its own key numbering, apart from the program's one. */
	public static DocumentIndex create() {
		return new DocumentIndex();
	}

	public static DocumentIndex get() {
		return INSTANCE;
	}
}
