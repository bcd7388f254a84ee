package unnamed;

/** A document item reached through a document's product view, bound to that document (owner). */
class FilteredItem extends DocumentItem {

	final Document owner;

	FilteredItem(Document owner, DocumentItem item) {
		super(item.getHeader(), item.getQuantity());
		this.owner = owner;
		line = item.line;
		this.item = item.item;
		adjustment = item.adjustment;
		attributes = item.attributes;
		selected = item.selected;
	}
}
