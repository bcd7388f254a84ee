/*
 * Holds one payment line: net and gross amounts plus a code and a label, set only in the
 * constructor and returned unchanged by the PaymentLineInfo getters. The empty-string defaults on
 * code and label are always overwritten by the constructor, so a null argument is stored as null.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

class PaymentLine2 implements PaymentLineInfo {

	private INumber netAmount;
	private INumber grossAmount;
	private String code = "";
	private String label = "";
	
	public PaymentLine2(INumber netAmount, INumber grossAmount, String code, String label) {
		this.netAmount = netAmount;
		this.grossAmount = grossAmount;
		this.code = code;
		this.label = label;
	}

	@Override
	public INumber getNetAmount() {
		return netAmount;
	}

	@Override
	public INumber getGrossAmount() {
		return grossAmount;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public String getLabel() {
		return label;
	}

}
