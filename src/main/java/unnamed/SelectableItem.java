/*
 * Pairs an entry item with its group and carries a selected flag; the flag starts false and is the
 * only state changed after construction.
 */
package unnamed;

class SelectableItem implements SelectableEntry
{	
	private EntryItem item;
	private EntryGroup group;
	private boolean selected = false;
	
	public SelectableItem(EntryItem item, EntryGroup gr)
	{
		this.item = item;
		this.group = gr;
	}

	@Override
	public EntryItem getItem() 
	{
		return this.item;
	}

	@Override
	public EntryGroup getGroup()
	{
		return this.group;
	}
	
	@Override
	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}
	
	@Override
	public boolean isSelected()
	{
		return this.selected;
	}
}
