/*
 * Groups the data holders of one refund document. Each holder is created once with the document as
 * owner, and the getters always hand out those same instances, so every caller reads and writes
 * shared state.
 */
package unnamed;

class RefundDocumentData
    implements DocumentData
{
    StringDataItem stringValue = new StringDataItem(this);
    RecordDataItem record = new RecordDataItem(this);
    ListDataItem list = new ListDataItem(this);
    ValueDataItem value = new ValueDataItem(this);
    ItemLists itemLists = new ItemListsHolder(this);

    @Override
    public ValueHolder getStringValue() {
        return stringValue;
    }

    @Override
    public RecordRefs getRecord() {
        return record;
    }
    
    @Override
    public ItemLists getItemLists() {
        return itemLists;
    }

    public ListDataItem getList() {
        return list;
    }

    @Override
    public DiscountContextHolder getValue() {
        return value;
    }

    /**
     * Returns the same ListDataItem as getList, typed as ListHolder.
     */
    @Override
    public ListHolder getListHolder() {
        return getList();
    }
}
