/*
 * Parses a PriceCalculate reply node into header fields, body attributes and a list of
 * ParsedSaleItem, one per ShoppingBasket child in document order. The header and the body are each
 * optional, and the fields of a missing section keep their initial values. Date texts go through
 * DateFormatter; a parse failure prints a stack trace and leaves that date null instead of
 * stopping the parse.
 */
package unnamed;

import java.util.ArrayList;

public class PriceCalculateResponse {
	/**
	 * These two fields are static, so each parsed response overwrites them for every instance.
	 */
	private static String actionCode = "Calculate";		// <ARTSHeader ActionCode="...">
	private static String messageType = "Response";		// <ARTSHeader MessageType="...">
	private String messageId;		// <ARTSHeader><MessageID>
	private String requestId;		// <ARTSHeader><Response><RequestID>
	private String transactionId;		// <PriceCalculateBody><TransactionID>
	private DateTime transactionTime;	// <PriceCalculateBody><DateTime>
	/**
	 * Set from the header DateTime; responseTime comes from Response/ResponseTimestamp. Each is
	 * set only when its text is non-empty.
	 */
	private DateTime dateTime;
	private DateTime responseTime;
	private String businessUnit;		// <ARTSHeader><BusinessUnit>
	private String typeCode = "RetailStore";
	private String language = "PL";
	private String transactionType = "SaleTransaction";		// <PriceCalculateBody TransactionType="SaleTransaction" NetPriceFlag="false" CalculationMode="Basket">
	private String netPriceFlag = "false";
	private String calculationMode = "Basket";
	private ArrayList items;
	private String note = "";
	private int status = 200;
	private XmlNode root = null;

	// konstruktor
	public PriceCalculateResponse(XmlNode root) throws NoSuchFieldException {
		this.root = root;
		parse(root);
	}

	// metody
	private void parse(XmlNode node) throws NoSuchFieldException {
		XmlNode header = null;
		XmlNode response = null;
		XmlNode body = null;
		if (node.hasChild("ARTSHeader")) {
			header = node.getChild("ARTSHeader");
			actionCode = header.getAttributes().getValue("ActionCode");
			messageType = header.getAttributes().getValue("MessageType");
			messageId = header.getChildText("MessageID");
			String date = header.getChildText("DateTime");
			if (date != null && date.length() > 0) {
				try {
					dateTime = DateFormatter.parse(date);
				} catch (DateParseException ex) {
					ex.printStackTrace();
				}
			}
			if (header.hasChild("Response")) {
				response = header.getChild("Response");
				requestId = response.getChildText("RequestID");
				String responseTimestamp = response.getChildText("ResponseTimestamp");
				if (responseTimestamp != null && responseTimestamp.length() > 0) {
					try {
						responseTime = DateFormatter.parse(responseTimestamp);
					} catch (DateParseException ex) {
						ex.printStackTrace();
					}
				}
			}
			businessUnit = header.getChildText("BusinessUnit");
		}
		if (node.hasChild("PriceCalculateBody")) {
			body = node.getChild("PriceCalculateBody");
			transactionType = body.getAttributes().getValue("TransactionType");
			netPriceFlag = body.getAttributes().getValue("NetPriceFlag");
			calculationMode = body.getAttributes().getValue("CalculationMode");
			transactionId = body.getChildText("TransactionID");
			try {
				transactionTime = DateFormatter.parse(body.getChildText("DateTime"));
			} catch (DateParseException ex) {
				ex.printStackTrace();
			}
			if (body.hasChild("ShoppingBasket")) {
				// The list is created only when ShoppingBasket exists. Without that element
				// getItems returns null, while an empty basket gives an empty list.
				items = new ArrayList<>();
				XmlNode lineItems[] = body.getChild("ShoppingBasket").getChildren();
				for (int i = 0; i < lineItems.length; i++) {
					// Exceptions from ParsedSaleItem are not caught here, so one bad line item
					// makes the whole response constructor fail.
					items.add(new ParsedSaleItem(lineItems[i]));
				}
			}
		}
	}

	public ArrayList getItems() {
		return this.items;
	}
}
