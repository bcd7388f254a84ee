package unnamed;

/** The document a customer selection works for. */
public interface ProductSearchContext {
}
