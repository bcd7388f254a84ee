/*
 * Holds a list of items for a RefundDocumentData, adding list storage to the string value
 * inherited from StringDataItem.
 */
package unnamed;

import java.util.List;

class ListDataItem
    extends StringDataItem
    implements ListHolder
{
    /**
     * Starts null and is stored as given by setItems, so callers share the same list.
     */
    public List items = null;
    final RefundDocumentData owner;

    ListDataItem(final RefundDocumentData owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public List getItems() {
        return items;
    }

    @Override
    public void setItems(List items) {
        this.items = items;
    }
}
