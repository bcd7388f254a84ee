package pl.com.galnolix.pcm72.pcmrepl;

import pl.com.galnolix.utilities.numbers.INumber;

/** The part of an item's price change in one warehouse: the price it writes and the stock. */
class PriceChangeLine {

	int warehouseId;
	INumber newPrice;
	INumber stock;
}
