package unnamed;

import java.util.ArrayList;

/**
 * Collects the returnable-package rows of an invoice printout: the rows of one package at one
 * price are added up into a single row, in the order the packages first appear.
 */
class PackageCollector {

	final ArrayList rows = new ArrayList();

	final InvoicePrintData2 owner;

	PackageCollector(InvoicePrintData2 owner) {
		this.owner = owner;
	}

	void add(PackageRow row) {
		for (Object o : rows) {
			PackageRow r = (PackageRow) o;
			if (r.productId == row.productId && r.price.compareTo(row.price) == 0) {
				r.inQuantity = r.inQuantity.add(row.inQuantity);
				r.inAmount = r.inAmount.add(row.inAmount);
				r.outQuantity = r.outQuantity.add(row.outQuantity);
				r.outAmount = r.outAmount.add(row.outAmount);
				return;
			}
		}
		rows.add(row);
	}
}
