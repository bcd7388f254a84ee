package unnamed;

/**
 * A receipt item a discount scheme picked, with whether it counts for the scheme and a note.
 */
class ItemAdapter implements ReceiptItemEntry {
	private final ReceiptItemEntry item;
	final boolean counted;
	final String note;

	ItemAdapter(ReceiptItemEntry item, boolean counted, String note) {
		this.item = item;
		this.counted = counted;
		this.note = note;
	}

	@Override
	public String getCode() {
		return item.getCode();
	}
}
