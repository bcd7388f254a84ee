package unnamed;

/** Codes of the back office's text definitions (TekstDef.Kod) that documents look up. */
public enum ConfigKey {
	Formula("RECEPTURA"),
	FakturaVat("FAKTURA_VAT");

	private final String code;

	ConfigKey(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
