package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** A coupon or voucher as PC-Loyalty issued it: code, the service's id, value, validity and status. */
public class LoyaltyTransaction2 {

	private final String code;
	private final String id;
	private final INumber value;
	private final DateTime validFrom;
	private final DateTime validTo;
	private final String status;

	public LoyaltyTransaction2(String code, String id, INumber value, DateTime validFrom, DateTime validTo, String status) {
		this.code = code;
		this.id = id;
		this.value = value;
		this.validFrom = validFrom;
		this.validTo = validTo;
		this.status = status;
	}

	public String getCode() {
		return code;
	}

	public String getId() {
		return id;
	}

	public INumber getValue() {
		return value;
	}

	public String getStatus() {
		return status;
	}
}
