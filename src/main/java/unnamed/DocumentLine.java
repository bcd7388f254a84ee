package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A back-office document line (PozDok) under the names of the replication documents; Stawka is
 * the line's tax rate in hundredths of a percent.
 */
public class DocumentLine extends DocumentItem3 {

	public DocumentLine() {
		super();
	}

	public int getTaxRate() {
		Integer rate = getVatRate();
		return rate == null ? 0 : rate;
	}

	public void setTaxGroupId(int taxGroupId) {
		setVatRate(taxGroupId);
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

	public void setSellingPrice(INumber price) {
		setNumber("CenaSprz", price);
	}

	public void setDiscountRate(INumber rate) {
		setNumber("RabatProc", rate);
	}

	public void setBaseQuantity(INumber quantity) {
		setNumber("IloscJm", quantity);
	}

	public void setSource(int source) {
		setInteger("Zrodlo", source);
	}

	public void setLineType(int lineType) {
		setInteger("TypPoz", lineType);
	}

	public void setMarginRate(INumber rate) {
		setNumber("NarzutProc", rate);
	}

	public void setTaxValue(INumber tax) {
		setNumber("Podatek", tax);
	}
}
