package unnamed;

/** A customer's loyalty card as a window starts with it: its number, or null when none was read yet. */
public class Card {

	private final String number;

	public Card(String number) {
		this.number = number;
	}

	public String getNumber() {
		return number;
	}
}
