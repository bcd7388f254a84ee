package unnamed;

/**
 * Builds the Unit of a product from its unit row: Name (e.g. "sztuka") and Symbol (e.g. "szt.");
 * a row without a symbol uses the name as the symbol.
 */
public final class UnitFactory {

	private UnitFactory() {
	}

	public static Unit create(DataRow row) {
		String name = row.getString("Name");
		String symbol = row.containsKey("Symbol") ? row.getString("Symbol") : null;
		return new Unit(name, symbol != null ? symbol : name);
	}
}
