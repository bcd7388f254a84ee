package unnamed;

/**
 * A coupon code of a loyalty card, as a line of the card's award details.
 */
public class CouponDetail implements AwardDetail {

	private final boolean secondary;
	private final boolean printable;
	private final boolean barcode;
	private final String code;

	/**
	 * @param secondary the card's additional code (not its main coupon code)
	 * @param printable printed with the receipt
	 * @param barcode printed as a bar code
	 * @param code the coupon code
	 */
	public CouponDetail(boolean secondary, boolean printable, boolean barcode, String code) {
		this.secondary = secondary;
		this.printable = printable;
		this.barcode = barcode;
		this.code = code;
	}
}
