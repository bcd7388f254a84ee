package unnamed;

/**
 * An answer of the PC-Loyalty service: its result code and the service's name and
 * version.
 */
public class PcLoyaltyResponse {

	/** Result of one call. */
	public static class Result {
		private final PcLoyaltyResultCode code;

		Result(XmlNode node) {
			code = PcLoyaltyResultCode.of(node.getChildText("Code"));
		}

		public PcLoyaltyResultCode getCode() {
			return code;
		}
	}

	/** Name and version of the service (or of a PC-Paragon module). */
	public static class ServiceInfo {
		private final String name;
		private final String version;

		ServiceInfo(XmlNode node) {
			name = node.getChildText("Name");
			version = node.getChildText("Version");
		}

		public String getName() {
			return name;
		}

		public String getVersion() {
			return version;
		}
	}

	private final Result result;
	private final ServiceInfo serviceInfo;

	PcLoyaltyResponse(XmlNode answer) throws NoSuchFieldException {
		result = new Result(answer.getChild("Result"));
		serviceInfo = answer.hasChild("ServiceInfo") ? new ServiceInfo(answer.getChild("ServiceInfo")) : null;
	}

	public Result getResult() {
		return result;
	}

	public ServiceInfo getServiceInfo() {
		return serviceInfo;
	}
}
