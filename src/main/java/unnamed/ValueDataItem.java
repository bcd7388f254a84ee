/*
 * Holds one nullable DiscountContext for a RefundDocumentData; it starts null and is stored and
 * returned as given.
 */
package unnamed;

class ValueDataItem
    implements DiscountContextHolder
{
    private DiscountContext value;
    final RefundDocumentData owner;

    ValueDataItem(final RefundDocumentData owner) {
        this.owner = owner;
        this.value = null;
    }

    @Override
    public DiscountContext getValue() {
        return value;
    }

    @Override
    public void setValue(DiscountContext context) {
        this.value = context;
    }
}
