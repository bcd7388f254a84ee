package pl.com.galnolix.pcm72.pcmrepl;

import java.util.ArrayList;
import java.util.HashMap;

import pl.com.galnolix.utilities.numbers.INumber;

/** The price change of one item: its prices before and after and its lines by warehouse id. */
class PriceChangeGroup {

	final int itemId;
	final String name;
	final int taxRate;
	final int newTaxRate;
	final ArrayList stockEntries;
	final INumber netPrice;
	final INumber newNetPrice;
	final INumber oldPrice;
	final INumber unitPrice;
	final boolean changedPrice;
	final boolean changedStock;
	final boolean skipped;
	final HashMap lines = new HashMap();

	PriceChangeGroup(int itemId, String name, int taxRate, int newTaxRate, ArrayList stockEntries, INumber netPrice, INumber newNetPrice,
			INumber oldPrice, INumber unitPrice, boolean changedPrice, boolean changedStock, boolean skipped) {
		this.itemId = itemId;
		this.name = name;
		this.taxRate = taxRate;
		this.newTaxRate = newTaxRate;
		this.stockEntries = stockEntries;
		this.netPrice = netPrice;
		this.newNetPrice = newNetPrice;
		this.oldPrice = oldPrice;
		this.unitPrice = unitPrice;
		this.changedPrice = changedPrice;
		this.changedStock = changedStock;
		this.skipped = skipped;
	}
}
