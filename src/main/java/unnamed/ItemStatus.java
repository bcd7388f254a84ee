package unnamed;

/**
 * State of an item. A document line: New, Modified, NotModified or Deleted since it was read. A
 * discount (loyalty) item: OK when fully used by the discount, OK_NOT_FULL_USED when used only
 * in part, NO_ITEMS_TO_DISCOUNT when the discount found nothing to apply to.
 */
public enum ItemStatus {
	New,
	Modified,
	NotModified,
	Deleted,
	OK,
	OK_NOT_FULL_USED,
	NO_ITEMS_TO_DISCOUNT
}
