package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** One package of an invoice printout: its price and the quantities and amounts taken back and given out. */
class PackageRow {

	int productId;
	String name = "";
	INumber price = TNumbersFactory.ZERO;
	INumber inQuantity = TNumbersFactory.ZERO;
	INumber inAmount = TNumbersFactory.ZERO;
	INumber outQuantity = TNumbersFactory.ZERO;
	INumber outAmount = TNumbersFactory.ZERO;

	final InvoicePrintData2 owner;

	PackageRow(InvoicePrintData2 owner) {
		this.owner = owner;
	}
}
