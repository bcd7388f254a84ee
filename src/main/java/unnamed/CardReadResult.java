package unnamed;

/** What reading a loyalty card gave: its number and type, or the message why there is none. */
public class CardReadResult {

	private final String number;
	private final Integer cardType;
	private final String message;

	public CardReadResult(String number, Integer cardType, String message) {
		this.number = number;
		this.cardType = cardType;
		this.message = message;
	}

	public String getNumber() {
		return number;
	}

	public Integer getCardType() {
		return cardType;
	}

	public String getMessage() {
		return message;
	}
}
