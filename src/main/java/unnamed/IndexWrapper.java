/*
 * Pairs an int index with the editor that owns it.
 */
package unnamed;

class IndexWrapper {

    public int index;

    final BarcodeFormatEditor editor;

    public IndexWrapper(BarcodeFormatEditor owner, int i)
    {
        editor = owner;
        index = i;
    }
    
}
