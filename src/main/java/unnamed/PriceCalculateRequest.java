/*
 * Builds the PriceCalculate request element for a pricing engine. It holds an ARTSHeader with
 * message id, timestamp, optional master-data source system and business unit, followed by a
 * PriceCalculateBody whose ShoppingBasket holds each SaleLineItem's own XML in list order. The
 * DateTime string is fixed at construction, so repeated toXml calls emit the same timestamp.
 * createEnvelope returns the same root element with no children.
 */
package unnamed;

import java.util.ArrayList;
import java.util.function.Consumer;

public class PriceCalculateRequest {
	private String messageId;
	private DateTime dateTimeSource;
	private String dateTime;
	private String businessUnit;
	private String masterDataSourceSystemId;
	private final String businessUnitTypeCode;
	/**
	 * Expected to hold SaleLineItem objects only; toXml casts each element to that type, so any
	 * other element fails with ClassCastException when the request is serialized.
	 */
	private ArrayList items;
	private String transactionId;

	// konstruktor
	public PriceCalculateRequest(String messageId, DateTime dateTime, String businessUnit, String transactionId, ArrayList items, String masterDataSourceSystemId) {
		this.businessUnitTypeCode = "RetailStore";
		this.transactionId = "";
		// zapisz parametry
		this.messageId = messageId;
		this.dateTimeSource = dateTime;
		this.businessUnit = businessUnit;
		this.items = items;
		this.transactionId = transactionId;
		this.masterDataSourceSystemId = masterDataSourceSystemId;
		// Joins the date and the time with a literal T, giving yyyy-MM-ddTHH:mm:ss.SSS with
		// milliseconds; the DateTime argument must not be null.
		this.dateTime = this.dateTimeSource.format("yyyy-MM-dd") + "T" + this.dateTimeSource.format("HH:mm:ss.SSS");
	}

	// metody
	public SoapElement toXml() {
		SoapElement envelope = new SoapElement("PriceCalculate", "");
		envelope.setAttribute("xmlns", "http://www.nrf-arts.org/IXRetail/namespace/");
		envelope.setAttribute("InternalMajorVersion", "4");
		envelope.setAttribute("InternalMinorVersion", "0");
		// ARTSHeader
			SoapElement header = new SoapElement("ARTSHeader", "");
			header.setAttribute("ActionCode", "Calculate");
			header.setAttribute("MessageType", "Request");
			SoapElement desc = new SoapElement("PromotionDescriptionMultiLanguage", "");
			desc.setAttribute("Language", "PL");
			header.addChild(desc);
			header.addChild("MessageID", messageId);
			header.addChild("DateTime", dateTime);
			if (this.masterDataSourceSystemId != null && this.masterDataSourceSystemId.isBlank() == false) {
				// dodaj element tylko wtedy, gdy nie jest pusty
				header.addChild("MasterDataSourceSystemID", this.masterDataSourceSystemId);
			}
			SoapElement element = new SoapElement("BusinessUnit", businessUnit);
			element.setAttribute("TypeCode", businessUnitTypeCode);
			header.addChild(element);
			// dodaj nagłówek
			envelope.addChild(header);
		// koszyk
		SoapElement sale = new SoapElement("PriceCalculateBody", "");
		sale.setAttribute("TransactionType", "SaleTransaction");
		sale.setAttribute("NetPriceFlag", "false");
		// The body's TransactionId carries transactionId.
		sale.addChild("TransactionId", transactionId);
		sale.addChild("DateTime", dateTime);
		// produkty
		SoapElement basket = new SoapElement("ShoppingBasket", "");
		// Items are appended in list order, so the basket keeps the caller's line order.
		items.forEach((Consumer<SaleLineItem>) (item) -> {
			basket.addChild(item.toXml());
		});
		sale.addChild(basket);
		envelope.addChild(sale);
		// zwróć żądanie
		return envelope;
	}

	/**
	 * Uses the same name, namespace and version attributes as the root in toXml; any change to one
	 * should be made to both.
	 */
	public static SoapElement createEnvelope() {
		SoapElement response = new SoapElement("PriceCalculate", "");
		response.setAttribute("xmlns", "http://www.nrf-arts.org/IXRetail/namespace/");
		response.setAttribute("InternalMajorVersion", "4");
		response.setAttribute("InternalMinorVersion", "0");
		return response;
	}
}
