package unnamed;

/**
 * Position of a column in a row array.
 */
public interface ColumnRef {

	int index();
}
