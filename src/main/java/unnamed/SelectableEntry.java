package unnamed;

/**
 * An entry item with its group and whether it is selected.
 */
public interface SelectableEntry
{
	EntryItem getItem();

	EntryGroup getGroup();

	void setSelected(boolean selected);

	boolean isSelected();
}
