package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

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

	/** A quantity as printed: 3 decimals, or with trimZeros no trailing zeros ("2", "1.5"). */
	public String formatQuantity(INumber quantity, boolean trimZeros) {
		return trimZeros ? quantity.toStringFormattedNoTrailingZeros(3) : quantity.toStringFormatted("0.000");
	}
}
