/*
 * Holds option references for a refund document, adding a single option and two option arrays to
 * the inherited string value. hasValue is true once any of the three is set.
 */
package unnamed;

class RecordDataItem
    extends StringDataItem
    implements RecordRefs
{
    private Option option = null;
    /**
     * Both arrays start empty rather than null, so hasValue can read their lengths before any
     * setter has run.
     */
    private Option[] options = new Option[0];
    private Option[] extraOptions = new Option[0];

    final RefundDocumentData owner;

    RecordDataItem(final RefundDocumentData owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public Option getOption() {
        return option;
    }

    @Override
    public void setOption(Option option) {
        this.option = option;
    }

    @Override
    public Option[] getOptions() {
        return options;
    }

    @Override
    public void setOptions(Option[] options) {
        this.options = options;
    }

    @Override
    public Option[] getExtraOptions() {
        return extraOptions;
    }

    /**
     * The array is stored as given, so the caller and this holder share it.
     */
    @Override
    public void setExtraOptions(Option[] options) {
        this.extraOptions = options;
    }

    @Override
    public boolean hasValue() {
        if (option != null) {
            return true;
        }
        if (options.length > 0) {
            return true;
        }
        if (extraOptions.length > 0) {
            return true;
        }
        return false;
    }
}
