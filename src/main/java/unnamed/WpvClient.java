package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.logging.Level;

/**
 * VAT payer register of the Ministry of Finance (wykaz podatników VAT): company by NIP on today's date.
 */
public class WpvClient implements LookupService, LookupClient {
	private final AppLogger log;
	
	public WpvClient(AppLogger logger) {
		this.log = LoggerFactory.getLogger("WPV", logger);
	}
	
	@Override
	public LookupClient getClient() {
		return this;
	}
	
	@Override
	public String getName() {
		return "Wykaz podatników VAT";
	}
	
	@Override
	public void close() {
	}
	
	/** Null when the register has no subject for the NIP. */
	@Override
	public Result lookupCompany(String nip) throws LookupException {
		JsonObject answer = getJson(LookupConfig.wpvAddress + ThreadUtils.filter(nip, ThreadUtils.DEFAULT_FILTER) + "?date=" + LocalDate.now(), log);
		JsonObject subject = answer == null ? null : answer.optJsonObject("result");
		subject = subject == null ? null : subject.optJsonObject("subject");
		return subject == null ? null : new Subject(subject);
	}
	
	/** The register gives no record by id. */
	@Override
	public CompanyRecord lookupRecord(String recordId) {
		return null;
	}
	
	/** The register has no search by name. */
	@Override
	public CompanyRecord lookupByNameAndCity(String name, String city) {
		return null;
	}
	
	/**
	 * GET answered with JSON; null for 400 and 404 (unknown or invalid number), LookupException when
	 * the service cannot be reached or answers otherwise.
	 */
	static JsonObject getJson(String address, AppLogger log) throws LookupException {
		try {
			log.log(Level.INFO, "-> " + address);
			HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(15000);
			connection.setRequestProperty("Accept", "application/json");
			int status = connection.getResponseCode();
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
			log.log(Level.INFO, "<- " + status + " " + body);
			if (status == 400 || status == 404) {
				return null;
			}
			if (status != 200) {
				throw new LookupException("Serwer odpowiedział błędem: " + status);
			}
			return new JsonObject(body);
		} catch (IOException e) {
			throw new LookupException("Brak połączenia z " + address, e);
		}
	}
	
	/** A register subject; the working address is kept as one line. */
	private static class Subject extends CompanyRecordBase {
		Subject(JsonObject json) {
			name = json.optString("name", "");
			nip = json.optString("nip", "");
			regon = json.optString("regon", "");
			krs = json.optString("krs", "");
			vatStatus = json.optString("statusVat", "");
			isActive = !vatStatus.isEmpty() && !vatStatus.equalsIgnoreCase("Niezarejestrowany");
			String address = json.optString("workingAddress", "");
			addressLine = address.isEmpty() ? json.optString("residenceAddress", "") : address;
			registrationStart = json.optString("registrationLegalDate", "");
			JsonArray accounts = json.optJsonArray("accountNumbers");
			bankAccount = accounts == null || accounts.length() == 0 ? "" : accounts.getString(0);
			countryCode = "PL";
		}
	}
}
