package unnamed;

/** What a result line of a rule gives a receipt line. */
public enum DiscountKind {
	DISCOUNT
}
