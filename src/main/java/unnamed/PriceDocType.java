package unnamed;

/** What the price markdowns after a delivery write: price freezes or price-change documents. */
public enum PriceDocType {
	Zamrozenia, Dokumenty
}
