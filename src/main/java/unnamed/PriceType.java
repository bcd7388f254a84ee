package unnamed;

/** Whether a document's prices are net or gross. */
public enum PriceType {
	Netto, Brutto
}
