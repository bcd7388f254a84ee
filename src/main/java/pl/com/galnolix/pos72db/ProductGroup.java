package pl.com.galnolix.pos72db;

/**
 * A product group of the POS database; groups form a tree through their parent ids.
 */
public interface ProductGroup {

	String getName();

	/** The id of the parent group; 0 for a top-level group. */
	Integer getParentId();
}
