package unnamed;

/**
 * Where the price of a line came from: the id of the price (pricing policy) line it was taken
 * from. Courier responses carry a price object of this type too; Gson fills it.
 */
public class PriceInfo {

	private Integer lineId;

	/** Id of the price line the price was taken from, null when not known. */
	public Integer getLineId() {
		return lineId;
	}
}
