package unnamed;

/**
 * A customer's (loyalty or fleet) card account as read from its card: the account's customer id,
 * the card code and the card's validity date.
 */
public interface Customer3 {

	/** Id of the customer the card belongs to. */
	DocumentHeader getId();

	/** The card code. */
	String getCode();

	/** The date the card is valid until, null when it does not expire. */
	DateTime getDate();

	/** The same, under the name the VAT invoice window calls. */
	default DateTime getValidUntil() {
		return getDate();
	}
}
