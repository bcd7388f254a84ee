/*
 * Enumerates three capitalization modes, each with a number, a stored code and a display text, and
 * maps a stored code back to its mode.
 */
package unnamed;

public enum CapitalizationMode {
	WG_WPISU_W_SERWISIE(0, null, "wg wpisu w serwisie"),
	DUZYMI_LITERAMI(1, "1", "duzymi literami"),
	WYRAZY_Z_DUZEJ(2, "2", "wyrazy z dużej litery");
	
	final String displayName;
	final String code;
	final int ordinalValue;
	
	private CapitalizationMode(int value, String code, String displayName) {
		this.ordinalValue = value;
		this.displayName = displayName;
		this.code = code;
	}
	
	@Override
	public String toString() {
		return displayName;
	}
	
	public int getOrdinalValue() {
		return ordinalValue;
	}
	
	public String getCode() {
		return code;
	}
	
	/**
	 * Only "1" and "2" select a mode; null or any other text falls back to WG_WPISU_W_SERWISIE,
	 * whose own code is null.
	 */
	public static CapitalizationMode fromCode(String code) {
		if ("1".equals(code)) {
			return DUZYMI_LITERAMI;
		} else if ("2".equals(code)) {
			return WYRAZY_Z_DUZEJ;
		} else {
			return WG_WPISU_W_SERWISIE;
		}
	}
}
