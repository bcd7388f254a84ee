package unnamed;

/** The goods type (TypTowaru) a recipe line is stored with, from its item's type. */
public class ItemTypeMapper {

	private final int itemType;

	public ItemTypeMapper(int itemType) {
		this.itemType = itemType;
	}

	/** Types below 0 are stored as goods (0). */
	public int map() {
		return itemType < 0 ? 0 : itemType;
	}
}
