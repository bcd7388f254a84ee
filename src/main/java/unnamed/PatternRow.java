package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** One stock-transfer pattern as the picker lists it: the goods it takes in and gives out. */
class PatternRow {

	/** A product named in a pattern. */
	static class Item {
		private final DocumentHeader id;
		private final String name;

		Item(DocumentHeader id, String name) {
			this.id = id;
			this.name = name;
		}

		DocumentHeader getId() {
			return id;
		}

		String getName() {
			return name;
		}
	}

	private final String name;
	private final Item incomeProduct;
	private final Item outcomeProduct;
	private final INumber quantity;
	private final INumber value;

	PatternRow(String name, Item incomeProduct, Item outcomeProduct, INumber quantity, INumber value) {
		this.name = name;
		this.incomeProduct = incomeProduct;
		this.outcomeProduct = outcomeProduct;
		this.quantity = quantity;
		this.value = value;
	}

	String getName() {
		return name;
	}

	Item getIncomeProduct() {
		return incomeProduct;
	}

	Item getOutcomeProduct() {
		return outcomeProduct;
	}

	INumber getQuantity() {
		return quantity;
	}

	/** Retail net value of the pattern. */
	INumber getValue() {
		return value;
	}
}
