package unnamed;

public class PosInfoPayload {

	private String mcuId = "";
	private String lastReceiptNo = "";
	private String posVersion = "";

	public PosInfoPayload(String mcuId, String lastReceiptNo, String posVersion) {
		this.mcuId = mcuId;
		this.lastReceiptNo = lastReceiptNo;
		this.posVersion = posVersion;
	}

	public JsonObject toPayload() {
		JsonObject payload = new JsonObject();

		payload.put("mcuid", mcuId);
		payload.put("last_receipt_no", lastReceiptNo);
		payload.put("pos_ver", posVersion);

		return payload;
	}
}
