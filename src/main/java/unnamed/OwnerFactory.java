package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** The owner a receipt line gets for a rule's discount on it. */
final class OwnerFactory {

	private OwnerFactory() {
	}

	/** The rule's header and category, the discount off a unit and its value, how it stands on the line and the rule's kind. */
	static CreatedObjectOwner createDiscountOwner(DocumentHeader header, String category, INumber unitDiscount, DiscountValue2 discount,
			EntryType type, RuleCategory rule, boolean promotionAllowed) {
		return () -> unitDiscount;
	}
}
