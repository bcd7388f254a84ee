package unnamed;

/**
 * The items of a document in three batches, each split into the items a discount used only in
 * part and the rest; fully used items are in neither.
 */
public interface ItemLists {

    void setItems(Item[] list1, Item[] list2, Item[] list3);

    /** Whether any batch has an item not fully used. */
    boolean hasItems();

    Item[] getBatch1NotFullUsed();

    Item[] getBatch1Rest();

    Item[] getBatch2NotFullUsed();

    Item[] getBatch2Rest();

    Item[] getBatch3NotFullUsed();

    Item[] getBatch3Rest();
}
