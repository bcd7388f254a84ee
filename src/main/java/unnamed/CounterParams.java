package unnamed;

/**
 * Values a document-number format is filled with: the prefix (symbol), the counters read with the
 * format ("counter" and the per-warehouse "countermag"), the date, the document's sequence number
 * and the shop, point, status and series fields. Unset numbers are 0, unset texts null.
 */
public class CounterParams {

	private String prefix;
	private int counter;
	private int magnitude;
	private int increment;
	private int offset;
	private int number;
	private int sequence;
	private int status;
	private Integer shopId;
	private String pointCode;
	private String serie;
	private DateTime date;

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	/** The counter continued from a document number: its first digits; a number without digits leaves it. */
	public void setCounter(String number) {
		java.util.regex.Matcher digits = java.util.regex.Pattern.compile("\\d+").matcher(number == null ? "" : number);
		if (digits.find()) {
			counter = Integer.parseInt(digits.group());
		}
	}

	public String getPrefix() {
		return prefix;
	}

	public int getCounter() {
		return counter;
	}

	public int getMagnitude() {
		return magnitude;
	}

	public int getIncrement() {
		return increment;
	}

	public int getOffset() {
		return offset;
	}

	public void setMagnitude(int magnitude) {
		this.magnitude = magnitude;
	}

	public void setIncrement(int increment) {
		this.increment = increment;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Integer getShopId() {
		return shopId;
	}

	public void setShopId(Integer shopId) {
		this.shopId = shopId;
	}

	public void setPointCode(String pointCode) {
		this.pointCode = pointCode;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public DateTime getDate() {
		return date;
	}

	public void setDate(DateTime date) {
		this.date = date;
	}
}
