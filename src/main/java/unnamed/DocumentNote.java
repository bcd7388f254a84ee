package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** The totals of one tax rate of a back-office document: net and tax at purchase and at retail price. */
public class DocumentNote {

	private int taxRate;
	private INumber netValue;
	private INumber taxValue;
	private INumber retailNetValue;
	private INumber retailTaxValue;

	public int getTaxRate() {
		return taxRate;
	}

	public void setTaxRate(int taxRate) {
		this.taxRate = taxRate;
	}

	public INumber getNetValue() {
		return netValue;
	}

	public void setNetValue(INumber netValue) {
		this.netValue = netValue;
	}

	public INumber getTaxValue() {
		return taxValue;
	}

	public void setTaxValue(INumber taxValue) {
		this.taxValue = taxValue;
	}

	public INumber getRetailNetValue() {
		return retailNetValue;
	}

	public void setRetailNetValue(INumber retailNetValue) {
		this.retailNetValue = retailNetValue;
	}

	public INumber getRetailTaxValue() {
		return retailTaxValue;
	}

	public void setRetailTaxValue(INumber retailTaxValue) {
		this.retailTaxValue = retailTaxValue;
	}
}
