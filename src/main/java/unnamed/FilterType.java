package unnamed;

/** The kind of detail a product line of a document holds (ProductSource). */
public interface FilterType {
}
