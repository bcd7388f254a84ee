package pl.com.galnolix.pos72db;

/** Types of the till's documents. */
public final class DocumentTypes {

	/** Packaging turnover (returned and issued packages). */
	public static final int PACKAGE_TURNOVER = 26;

	private DocumentTypes() {
	}
}
