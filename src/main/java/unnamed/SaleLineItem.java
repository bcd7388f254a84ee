/*
 * Holds one basket line for a price-calculation request and writes it as a LineItem element. Its
 * Sale child carries the item type, id, quantity and unit price in PLN. The quantity scale chooses
 * both the unit-of-measure code and the quantity format.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

public class SaleLineItem {
	private int sequenceNumber;
	private String itemType;
	private String itemId;
	private INumber quantity;
	private int units;
	private String unitOfMeasure;
	private INumber unitPrice;
	private final String currency;
	private final int quantityScale;

	// konstruktor
	public SaleLineItem(int sequenceNumber, String itemType, String itemId, INumber quantity, int units, int quantityScale, INumber unitPrice) {
		currency = "PLN";
		this.sequenceNumber = sequenceNumber;
		this.itemType = itemType;
		this.itemId = itemId;
		this.quantity = quantity;
		this.units = units;
		this.quantityScale = quantityScale;
		// A scale above zero marks a weighed item, and the same test picks the format in toXml.
		// For example, quantity 1.25 with scale 3 is written as "1.250" with KG, and 2 with scale
		// 0 is written as "2" with EA.
		this.unitOfMeasure = quantityScale > 0 ? "KG" : "EA";
		this.unitPrice = unitPrice;
	}

	// metody
	public SoapElement toXml() {
		SoapElement element = new SoapElement("LineItem", "");
		// linia
		element.addChild("SequenceNumber", String.valueOf(sequenceNumber));
		// sprzedaż
		SoapElement sale = new SoapElement("Sale", "");
		sale.setAttribute("ItemType", this.itemType);
		// Both flags are written with these fixed values for every line, whatever the item.
		sale.setAttribute("NonDiscountableFlag", "false");
		sale.setAttribute("FixedPriceFlag", "true");
		sale.addChild("ItemID", this.itemId);
		// ilość
		SoapElement quantity = new SoapElement("Quantity", quantityScale > 0 ? this.quantity.toStringFormatted("0.000") : this.quantity.toStringFormatted("0"));
		quantity.setAttribute("Units", String.valueOf(this.units));
		quantity.setAttribute("UnitOfMeasureCode", unitOfMeasure);
		sale.addChild(quantity);
		// cena
		SoapElement price = new SoapElement("RegularSalesUnitPrice", unitPrice.toStringFormatted("0.00"));
		price.setAttribute("Currency", currency);
		sale.addChild(price);
		// dodaj sprzedaz
		element.addChild(sale);
		// zwróć wyniki
		return element;
	}
}
