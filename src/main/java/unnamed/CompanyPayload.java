package unnamed;

import java.util.ArrayList;
import java.util.List;

public class CompanyPayload {
	private String nip = "";
	private List locations = new ArrayList();

	public CompanyPayload(String nip, List locations) {
		this.nip = nip;
		this.locations = locations;
	}

	public JsonObject toPayload() {
		JsonObject payload = new JsonObject();

		payload.put("nip", nip);

		List locations = new ArrayList();
		for (LocationPayload location : (List<LocationPayload>) this.locations) {
			locations.add(location.toPayload());
		}

		payload.putList("locations", locations);

		return payload;
	}
}
