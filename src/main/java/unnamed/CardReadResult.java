package unnamed;

/** What reading a loyalty card gave: its number, type and points, or the message why there is none. */
public class CardReadResult {

	private final String number;
	private final Integer cardType;
	private final String message;
	/** The points on the card, null when the service gives none. */
	private String points;

	public CardReadResult(String number, Integer cardType, String message) {
		this.number = number;
		this.cardType = cardType;
		this.message = message;
	}

	CardReadResult(String number, Integer cardType, String points, String message) {
		this(number, cardType, message);
		this.points = points;
	}

	public String getPoints() {
		return points;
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
