package unnamed;

/**
 * Which register CompanyLookup asks first: CEIDG before GUS or GUS before CEIDG.
 */
public enum SourceOrder {
	CEIDG_GUS("0"),
	GUS_CEIDG("1");
	
	final String code;
	
	private SourceOrder(String code) {
		this.code = code;
	}
	
	/**
	 * Only "1" selects GUS_CEIDG; null and unknown codes give CEIDG_GUS.
	 */
	public static SourceOrder fromCode(String code) {
		return GUS_CEIDG.code.equals(code) ? GUS_CEIDG : CEIDG_GUS;
	}
}
