package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A back-office document line (PozDok) under the names of the replication documents; Stawka is
 * the line's tax rate in hundredths of a percent.
 */
public class DocumentLine extends DocumentItem3 {

	public DocumentLine() {
		super(null);
	}

	public int getTaxRate() {
		Integer rate = getVatRate();
		return rate == null ? 0 : rate;
	}

	public void setTaxGroupId(int taxGroupId) {
		setVatRate(taxGroupId);
	}

	public void setQuantity(INumber quantity) {
		setNumber("Ilosc", quantity);
	}

	public INumber getNetPrice() {
		return getNumber("CenaPoRab");
	}

	public void setNetPrice(INumber price) {
		setNumber("CenaPoRab", price);
	}

	public INumber getWarehousePrice() {
		return getNumber("CenaMag");
	}

	public void setBasePrice(INumber price) {
		setNumber("CenaMag", price);
	}

	public INumber getRetailPrice() {
		return getNumber("CenaDet");
	}

	public void setListPrice(INumber price) {
		setNumber("CenaDet", price);
	}
}
