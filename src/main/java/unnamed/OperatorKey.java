package unnamed;

/**
 * Names a prepaid product of the product list: the product's name and its key (code and EAN
 * joined by a space, as ProductLine4.getKey gives).
 */
public interface OperatorKey {

	String getName();

	String getKey();
}
