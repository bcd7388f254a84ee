/*
 * Splits three item lists by status so callers can see which items need attention. setItems stores
 * each list and copies its non-OK items into two derived arrays: items with status
 * OK_NOT_FULL_USED, and every other non-OK status. The getters return those derived arrays, and
 * hasItems reports whether any of the six is non-empty. Items with status OK appear in no derived
 * array.
 */
package unnamed;

import java.util.ArrayList;

class ItemListsHolder
    implements ItemLists
{
    private Item[] batch1;
    private Item[] notFullUsed1;
    private Item[] rest1;
    private Item[] batch2;
    private Item[] notFullUsed2;
    private Item[] rest2;
    private Item[] batch3;
    private Item[] notFullUsed3;
    private Item[] rest3;
    final RefundDocumentData owner;

    /**
     * All arrays start empty rather than null, so hasItems and the getters return false and empty
     * arrays before setItems is first called.
     */
    ItemListsHolder(final RefundDocumentData owner) {
        this.owner = owner;
        this.batch1 = new Item[0];
        this.notFullUsed1 = new Item[0];
        this.rest1 = new Item[0];
        this.batch2 = new Item[0];
        this.notFullUsed2 = new Item[0];
        this.rest2 = new Item[0];
        this.batch3 = new Item[0];
        this.notFullUsed3 = new Item[0];
        this.rest3 = new Item[0];
    }

    @Override
    public void setItems(Item[] list1, Item[] list2, Item[] list3) {
        this.batch1 = list1;
        this.batch2 = list2;
        this.batch3 = list3;

        ArrayList notFullUsed = new ArrayList();
        ArrayList rest = new ArrayList();

        for (Item item: batch1) {
            if (item.getStatus() != ItemStatus.OK) {
                if (item.getStatus() == ItemStatus.OK_NOT_FULL_USED) {
                    notFullUsed.add(item);
                } else {
                    rest.add(item);
                }
            }
        }
        // The typed target array makes the untyped ArrayList produce an Item[] rather than
        // Object[], so the cast succeeds.
        notFullUsed1 = (Item[])notFullUsed.toArray(new Item[notFullUsed.size()]);
        rest1 = (Item[])rest.toArray(new Item[rest.size()]);

        notFullUsed = new ArrayList();
        rest = new ArrayList();
        for (Item item: batch2) {
            if (item.getStatus() != ItemStatus.OK) {
                if (item.getStatus() == ItemStatus.OK_NOT_FULL_USED) {
                    notFullUsed.add(item);
                } else {
                    rest.add(item);
                }
            }
        }
        notFullUsed2 = (Item[])notFullUsed.toArray(new Item[notFullUsed.size()]);
        rest2 = (Item[])rest.toArray(new Item[rest.size()]);

        notFullUsed = new ArrayList();
        rest = new ArrayList();
        for (Item item: batch3) {
            if (item.getStatus() != ItemStatus.OK) {
                if (item.getStatus() == ItemStatus.OK_NOT_FULL_USED) {
                    notFullUsed.add(item);
                } else {
                    rest.add(item);
                }
            }
        }
        notFullUsed3 = (Item[])notFullUsed.toArray(new Item[notFullUsed.size()]);
        rest3 = (Item[])rest.toArray(new Item[rest.size()]);
    }

    @Override
    public boolean hasItems() {
        if (notFullUsed1.length > 0 || rest1.length > 0) {
            return true;
        }
        if (notFullUsed2.length > 0 || rest2.length > 0) {
            return true;
        }
        if (notFullUsed3.length > 0 || rest3.length > 0) {
            return true;
        }
        return false;
    }

    @Override
    public Item[] getBatch1NotFullUsed() {
        return notFullUsed1;
    }

    @Override
    public Item[] getBatch1Rest() {
        return rest1;
    }

    @Override
    public Item[] getBatch2NotFullUsed() {
        return notFullUsed2;
    }

    @Override
    public Item[] getBatch2Rest() {
        return rest2;
    }

    @Override
    public Item[] getBatch3NotFullUsed() {
        return notFullUsed3;
    }

    @Override
    public Item[] getBatch3Rest() {
        return rest3;
    }
}
