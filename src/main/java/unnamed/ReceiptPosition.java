package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * One position (line) of a receipt being sold, with its editor: the product is put on it through
 * a product search, then the position is confirmed and committed (or saved).
 */
public interface ReceiptPosition {

	/** The search that puts a product on this position. */
	ProductSearch getLineEditor();

	/** Adds the position to the receipt. */
	void commit();

	/** Confirms the filled position. */
	void confirm();

	void save();

	void setAutoCommit(boolean autoCommit);

	void setConfirmed(boolean confirmed);

	/** Marks the position as imported (from an order or another document). */
	void setImported(boolean imported);

	void setHasAttachments(boolean hasAttachments);

	/** Reference to the source of an imported position (e.g. "Z/12;3"). */
	void setReference(String reference);

	void setProductCode(String productCode);

	void setDispenserNumber(String dispenserNumber);

	void setHoseCode(String hoseCode);

	void setTankCode(String tankCode);

	/** Index of the position on the receipt, from 0. */
	int getIndex();

	/** Number of the position on the receipt, from 0. */
	int getNumber();

	/** Index of the last line entered. */
	int getLastIndex();

	String getName();

	String getDescription();

	Item getItem();

	INumber getQuantity();

	INumber getPrice();

	INumber getGrossPrice();

	INumber getValue();

	INumber getDiscount();

	INumber getGrossAmount();

	INumber getNetAmount();

	/** What was sold on the position. */
	interface Item {
		Product2 getProduct();

		Extension getExtension();
	}

	/** Extra fields of a sold item (e.g. fleet card data), by number. */
	interface Extension {
		String getField(int number);
	}
}
