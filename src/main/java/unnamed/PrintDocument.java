package unnamed;

/**
 * A non-fiscal printout: a title and text lines that the printer service prints in order.
 */
public interface PrintDocument {

	String getTitle();

	String[] getLines();
}
