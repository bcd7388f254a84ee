package unnamed;

/**
 * The sale a value is entered in.
 */
public interface SaleContext {
}
