package unnamed;

/** The settings of a loyalty programme's customer cards: the card number's prefix, if any. */
public class ProgramConfig {

	private final String cardPrefix;

	public ProgramConfig(String cardPrefix) {
		this.cardPrefix = cardPrefix;
	}

	public String getCardPrefix() {
		return cardPrefix;
	}
}
