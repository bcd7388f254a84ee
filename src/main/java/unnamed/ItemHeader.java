package unnamed;

/**
 * Identifies the product of a receipt line or of a rule target.
 */
public interface ItemHeader {

	String getCode();
}
