/*
 * Pairs a value item with its owning editor and copies the item's enabled flag once, at
 * construction.
 */
package unnamed;

class ItemWrapper {

    public ValueItem item;


    boolean enabled;    
    final BarcodeFormatEditor editor;    


    public ItemWrapper(BarcodeFormatEditor owner, ValueItem tvi)        {
        editor = owner;
        enabled = false;
        item = tvi;
        enabled = tvi.isEnabled();
    }
    
}
