/*
 * Pairs each SOAP operation with its request element name, which gets the typ: prefix when an
 * envelope is built, and its response element name, which the fault check looks for under the
 * answer's Body.
 */
package unnamed;

public enum SoapOperation {

	HEARTBEAT("HeartBeatRequest", "HeartBeatResponse"),
	GETALIASDASHBOARDREQUEST("GetAliasDashboardRequest", "GetAliasDashboardResponse"),
	ProcessPurchaseAndPromotionEventRequest("ProcessPurchaseAndPromotionEventRequest","ProcessPurchaseAndPromotionEventResponse"),
	RefundPurchaseEventRequest("RefundPurchaseEventRequest", "RefundPurchaseEventResponse"),
	GetCouponsOnReceiptRequest("GetCouponsOnReceiptRequest","GetCouponsOnReceiptResponse"),
	AuthenticateRequest("AuthenticateRequest", "AuthenticateResponse"),
	ProcessDirectRedemptionEventRequest("ProcessDirectRedemptionEventRequest","ProcessDirectRedemptionEventResponse"),
	ReverseDirectRedemptionEventRequest("ReverseDirectRedemptionEventRequest", "ReverseDirectRedemptionEventResponse");
	
	
	private String requestName;
	
	private String responseName;

	/**
	 * Each constant's two names differ only in the Request and Response suffix.
	 */
	private SoapOperation(String requestName, String responseName) {
		this.requestName = requestName;
		this.responseName = responseName;
	}

	public String getRequestName() {
		return requestName;
	}

	public String getResponseName() {
		return responseName;
	}
	
	
}
