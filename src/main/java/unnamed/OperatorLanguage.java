package unnamed;

/**
 * The language an operator works in; DEFAULT keeps the program's language.
 */
public enum OperatorLanguage {
	DEFAULT,
	PL,
	EN;

	/** Reads a stored language code ("pl", "en"); anything else is DEFAULT. */
	public static OperatorLanguage fromCode(String code) {
		if (code != null) {
			for (OperatorLanguage language : values()) {
				if (language != DEFAULT && language.name().equalsIgnoreCase(code.trim())) {
					return language;
				}
			}
		}
		return DEFAULT;
	}
}
