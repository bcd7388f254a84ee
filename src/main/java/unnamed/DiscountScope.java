package unnamed;

/**
 * What a document discount applies to; NOT_DEFINED leaves it to the document (spread over its
 * lines).
 */
public enum DiscountScope {
	NOT_DEFINED
}
