/*
 * Looks up receipt documents for the base document class, using the context's receipt store to
 * find records by date range and the inherited data field to find a header by receipt id.
 */
package unnamed;

public class ReceiptLookupImpl
    extends AbstractReceiptDocument
    implements ReceiptLookup
{
    public ReceiptLookupImpl(final ReceiptContext context) {
        super(context);
    }

    @Override
    RecordCursor findRecords(
        ReceiptContext context,
        DateTime rangeStart,
        DateTime rangeEnd,
        DocumentHeader header
    )
        throws DataException
    {
        // The header argument is not used; records are selected only by the start and end of the
        // date range.
        return context.getReceiptStore().findByDateRange(rangeStart, rangeEnd);
    }

    @Override
    public DocumentHeader findHeader(int receiptId)
        throws LookupException
    {
        // The lookup uses the key name "receiptId", so the id is matched against that key only.
        return data.findByKey(receiptId, "receiptId");
    }
}
