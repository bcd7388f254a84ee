package unnamed;

/**
 * An item that can be listed in an entry group and picked (see SelectableEntry).
 */
public interface EntryItem
{
}
