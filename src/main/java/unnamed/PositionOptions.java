package unnamed;

/** The options of a product line of a document (ProductSource). */
public interface PositionOptions {
}
