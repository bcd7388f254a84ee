package unnamed;

/**
 * The PC-Paragon module's answer to a connection check: the module's name and version.
 */
public class PcParagonResponse {

	private final PcLoyaltyResponse.ServiceInfo module;

	PcParagonResponse(XmlNode answer) throws NoSuchFieldException {
		module = answer.hasChild("Module") ? new PcLoyaltyResponse.ServiceInfo(answer.getChild("Module")) : null;
	}

	public PcLoyaltyResponse.ServiceInfo getModule() {
		return module;
	}
}
