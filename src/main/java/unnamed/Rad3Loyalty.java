package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Client of the RAD3 / EuroPlatform loyalty platform: JSON over HTTP at RAD3_Host of the loyalty
 * settings. A cash register is registered once (POST /registers) and its id kept in the folder
 * given (register.id); the connection test asks the platform for the registered register.
 */
public class Rad3Loyalty {

	private final String cashNumber;
	private final String cashName;
	private final File folder;
	private final boolean online;
	private final HttpRequestSender http;

	public Rad3Loyalty(AppContext context, String cashNumber, String folder, String cashName, TerminalConfig settings,
			Rad3Option[] options, boolean online) {
		this.cashNumber = cashNumber;
		this.cashName = cashName;
		this.folder = new File(folder);
		this.online = online;
		this.http = new HttpRequestSender(LoggerFactory.getLogger(), settings.getString("RAD3_Host", ""));
	}

	/** True when the platform knows this register under the id it gave it; an error says why not. */
	public boolean testConnection() throws Exception {
		checkOnline();
		File idFile = new File(folder, "register.id");
		if (!idFile.isFile()) {
			throw new RegistrationException("Kasa nie została zarejestrowana w systemie lojalnościowym");
		}
		String id = Files.readString(idFile.toPath(), StandardCharsets.UTF_8).trim();
		JsonObject register = http.send(HttpMethod3.GET, "/registers/" + id, null, null, null).getJsonOrThrow();
		return cashNumber.equals(register.optString("number"));
	}

	public Rad3RegistrationResponse registerCashRegister(String number, ErrorReporter reporter) throws RegistrationException {
		checkOnline();
		JsonObject request = new JsonObject().put("number", number).put("name", cashName);
		JsonObject reply;
		try {
			reply = http.send(HttpMethod3.POST, "/registers", request, null, null).getJsonOrThrow();
		} catch (Exception ex) {
			throw new RegistrationException(ex.getMessage());
		}
		String id = reply.optString("cashRegisterId", "");
		if (!id.isEmpty()) {
			try {
				Files.writeString(new File(folder, "register.id").toPath(), id, StandardCharsets.UTF_8);
			} catch (IOException ex) {
				throw new RegistrationException("Nie można zapisać identyfikatora kasy: " + ex.getMessage());
			}
		}
		return new Rad3RegistrationResponse(id);
	}

	private void checkOnline() throws RegistrationException {
		if (!online) {
			throw new RegistrationException("Program pracuje w trybie offline");
		}
	}
}
