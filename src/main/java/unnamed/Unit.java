package unnamed;

/**
 * Unit of measure of a product: its name (e.g. "sztuka") and symbol (e.g. "szt.").
 */
public class Unit {

	private final String name;
	private final String symbol;

	public Unit(String name, String symbol) {
		this.name = name;
		this.symbol = symbol;
	}

	public String getName() {
		return name;
	}

	public String getSymbol() {
		return symbol;
	}
}
