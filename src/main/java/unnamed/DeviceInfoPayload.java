package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoPayload {

	private String firmwareVersion = "";
	private String firmwareSubVersion = "";
	private DateTime dateTime = null;
	private String pcmpUid = "";
	private String mpVersion = "";

	private List companies = new ArrayList();

	public DeviceInfoPayload(String firmwareVersion, String firmwareSubVersion, DateTime dateTime, String pcmpUid, String mpVersion, List companies) {
		this.firmwareVersion = firmwareVersion;
		this.firmwareSubVersion = firmwareSubVersion;
		this.dateTime = dateTime;
		this.pcmpUid = pcmpUid;
		this.mpVersion = mpVersion;
		this.companies = companies;
	}

	public JsonObject toPcmpPayload() {
		JsonObject request = new JsonObject();

		request.put("pcmp_firmware_ver", firmwareVersion);
		request.put("pcmp_firmware_sub_ver", firmwareSubVersion);
		request.put("time", dateTime.toDate().getTime());
		request.put("pcmpuid", pcmpUid);
		request.put("mp_ver", mpVersion);

		List companies = new ArrayList();
		for (CompanyPayload company : (List<CompanyPayload>) this.companies) {
			companies.add(company.toPayload());
		}

		request.putList("companies", companies);

		return request;
	}

	public JsonObject toMpPayload() {
		JsonObject request = new JsonObject();

		request.put("mp_vendor_code", "INSFT");
		request.put("mp_firmware_ver", firmwareVersion);
		request.put("mp_firmware_sub_ver", firmwareSubVersion);
		request.put("time", dateTime.toDate().getTime());
		request.put("mpuid", pcmpUid);
		request.put("mp_ver", mpVersion);

		List companies = new ArrayList();
		for (CompanyPayload company : (List<CompanyPayload>) this.companies) {
			companies.add(company.toPayload());
		}

		request.putList("companies", companies);

		return request;
	}
}
