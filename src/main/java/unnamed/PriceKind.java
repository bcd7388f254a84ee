package unnamed;

/**
 * Columns of the goods' notes (table Notatki, column Kolejnosc) that keep price history.
 */
public enum PriceKind {
	/** Time of the last spot price import of the fuel. */
	kolnotOstatniImportCenyOrlen(1),
	/** Retail prices to return to after a promotion (CommonPrice), separated by ';'. */
	kolnotStareCeny(2);

	private final int id;

	PriceKind(int id) {
		this.id = id;
	}

	/** The Kolejnosc value of the column. */
	public int getId() {
		return id;
	}
}
