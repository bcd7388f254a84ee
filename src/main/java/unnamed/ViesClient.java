package unnamed;

/**
 * EU VIES service: checks a foreign VAT number (country code and number) and gives its name and address.
 */
public class ViesClient implements LookupService, LookupClient {
	private final AppLogger log;
	
	public ViesClient(AppLogger logger) {
		this.log = LoggerFactory.getLogger("VIES", logger);
	}
	
	@Override
	public LookupClient getClient() {
		return this;
	}
	
	@Override
	public String getName() {
		return "VIES";
	}
	
	@Override
	public void close() {
	}
	
	/** The number starts with its country code; an invalid number gives an inactive record. */
	@Override
	public Result lookupCompany(String nip) throws LookupException {
		String number = ThreadUtils.filter(nip.toUpperCase(), ThreadUtils.DEFAULT_FILTER).replace("-", "");
		if (number.length() < 2)
			return new VatEntry(number);
		JsonObject answer = WpvClient.getJson(LookupConfig.viesAddress + number.substring(0, 2) + "/vat/" + number.substring(2), log);
		return answer == null ? null : new VatEntry(answer, number);
	}
	
	@Override
	public CompanyRecord lookupRecord(String recordId) {
		return null;
	}
	
	@Override
	public CompanyRecord lookupByNameAndCity(String name, String city) {
		return null;
	}
	
	private static class VatEntry extends CompanyRecordBase {
		VatEntry(String number) {
			nip = number;
			countryCode = "";
			isActive = false;
			name = "";
			addressLine = "";
		}
		
		VatEntry(JsonObject json, String number) {
			nip = number;
			countryCode = number.substring(0, 2);
			isActive = json.optBoolean("isValid", false);
			name = json.optString("name", "").replace("---", "");
			addressLine = json.optString("address", "").replace("---", "").replace('\n', ' ').trim();
		}
	}
}
