package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Base of a customer's entry in a loyalty programme: what the sale shows and prints of it. A
 * programme answers only what it offers; the rest stays empty here.
 */
public abstract class AbstractLoyaltyProgram {

	public String getProgramName() {
		return "";
	}

	public String getLabel() {
		return "";
	}

	public String getCode() {
		return "";
	}

	/** The certificate printed for the document, or null when the programme prints none. */
	public Certificate getCouponFor(DocumentOptions doc) {
		return null;
	}

	public boolean isRedeemable() {
		return false;
	}

	public boolean isPointsBased() {
		return false;
	}

	/** The most the entry may pay, or null without a limit. */
	public INumber getMaxValue() {
		return null;
	}

	public AwardDetail[] getCoupons() {
		return new AwardDetail[0];
	}

	public RecordCursor getRules() {
		return AppContext2.createCursor(new DataRow[0]);
	}

	public boolean isSingleUse() {
		return false;
	}

	public PhotoSource getExtra() {
		return null;
	}

	public AccessMode getSourceType() {
		return AccessMode.Default;
	}
}
