package unnamed;

public class LookupConfig {
	public String ceidgHdKey = "";
	public String gusUserKey = "";
	public String gusEmbeddedKey = "";
	public SourceOrder sourceOrder = SourceOrder.fromCode(null);
	/**
	 * Defaults to WYKAZ_PODATNIKOW_VAT and WG_WPISU_W_SERWISIE through fromCode(null).
	 */
	public VatMode vatMode = VatMode.fromCode(null);
	public CapitalizationMode capitalization = CapitalizationMode.fromCode(null);
	public boolean useCache = false;
	
	/**
	 * Addresses of the registers, the same for every lookup of the program; [CompanyLookup]
	 * CeidgAddress, GusAddress, WpvAddress and ViesAddress of pcpos7.conf change them.
	 */
	public static String ceidgAddress = "https://dane.biznes.gov.pl/api/ceidg/";
	public static String gusAddress = "https://wyszukiwarkaregon.stat.gov.pl/wsBIR/UslugaBIRzewnPubl.svc";
	public static String wpvAddress = "https://wl-api.mf.gov.pl/api/search/nip/";
	public static String viesAddress = "https://ec.europa.eu/taxation_customs/vies/rest-api/ms/";
	
	/**
	 * Szyfrowanie klucza
	 */
	public static String encryptKey(String key) throws ImportException {
		// Null or empty input returns "" without encrypting.
		if (ThreadUtils.isNullOrEmpty(key)) {
			return "";
		}
		return ThreadUtils.encode(
				SecureConfig.write(
						false,
						"PcmKonfCEIGD",
						"PcmKonfImpKontr",
						key));
	}
	
	/**
	 * Odszyfrowanie klucza
	 */
	public static String decryptKey(String key) throws ImportException {
		// Reverses encryptKey only while both pass the same flag and the same two names.
		return SecureConfig.read(
				false,
				"PcmKonfCEIGD",
				"PcmKonfImpKontr",
				ThreadUtils.decode(key),
				false);
	}
}
