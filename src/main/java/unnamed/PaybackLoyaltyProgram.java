package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * The PAYBACK account behind a customer's card, as the server's dashboard reported it. Points are
 * the available points (the system pays with them: PaybackLoyalty.redeemPoints); history and photo
 * are not offered.
 */
class PaybackLoyaltyProgram implements LoyaltyProgram {
	private final LoyaltyCard card;

	PaybackLoyaltyProgram(LoyaltyCard card) {
		this.card = card;
	}

	@Override
	public String getName() {
		return "PAYBACK";
	}

	@Override
	public String getCustomerCode() {
		return card.getNumber();
	}

	@Override
	public String getCardNumber() {
		return card.getNumber();
	}

	@Override
	public INumber getPoints() {
		return card.getLimit();
	}

	@Override
	public RecordCursor getHistory() throws ItemAccessException {
		throw new ItemAccessException("System PAYBACK nie udostępnia historii konta");
	}

	@Override
	public boolean supportsRedemption() {
		return true;
	}

	@Override
	public boolean hasPhoto() {
		return false;
	}

	@Override
	public Certificate getPhoto(DocumentOptions options) throws ItemAccessException {
		throw new ItemAccessException("System PAYBACK nie udostępnia zdjęcia klienta");
	}

	@Override
	public PhotoSource getPhotoSource() {
		return null;
	}

	@Override
	public boolean requiresAuthorization() {
		return false;
	}

	@Override
	public AccessMode getAccessMode() {
		return AccessMode.Default;
	}
}
