package unnamed;

/**
 * A product a loyalty system is asked to offer a discount for.
 */
public interface ProductRef {
}
