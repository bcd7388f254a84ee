/*
 * Holds one nullable string value for a RefundDocumentData. hasValue checks only for null, so an
 * empty string counts as a value.
 */
package unnamed;

class StringDataItem
    implements ValueHolder
{
    String value;
    final RefundDocumentData owner;

    StringDataItem(final RefundDocumentData owner) {
        this.owner = owner;
        this.value = null;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean hasValue() {
        return value != null;
    }
}
