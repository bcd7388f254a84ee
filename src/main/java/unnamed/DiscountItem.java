package unnamed;

/** An element of the document that a discount scheme is set up with. */
public interface DiscountItem {
}
