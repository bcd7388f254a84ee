package unnamed;

/**
 * A print template (coupon, voucher, customer photo slip) a loyalty programme prints.
 */
public class Certificate {

	private final String text;

	public Certificate(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
