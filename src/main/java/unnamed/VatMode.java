/*
 * Chooses which source's data CompanyLookup treats as primary, the other only filling gaps.
 */
package unnamed;

public enum VatMode {
	CEIDG_GUS(0, "0", "CEIDG / GUS"),
	WYKAZ_PODATNIKOW_VAT(1, null, "Wykaz podatników VAT");
	
	final String displayName;
	final String code;
	final int ordinalValue;
	
	private VatMode(int value, String code, String displayName) {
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
	 * Only "0" selects CEIDG_GUS; anything else, null included, gives WYKAZ_PODATNIKOW_VAT.
	 * Calling equals on the constant's non-null code keeps a null argument from throwing.
	 */
	public static VatMode fromCode(String code) {
		if (CEIDG_GUS.getCode().equals(code)) {
			return CEIDG_GUS;
		} else {
			return WYKAZ_PODATNIKOW_VAT;
		}
	}
}
