package unnamed;

/** A view of a document's product lines narrowed by filter criteria (ProductSource). */
public interface FilteredView {
}
