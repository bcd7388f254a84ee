package unnamed;

/** The details of a product line of a document (ProductSource). */
public interface PositionDetails {
}
