package unnamed;

import java.awt.event.ActionListener;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * Issues the VAT invoice of a sale document. The invoice editor of the sale window is not part of
 * the program yet, so an invoice to be edited there is refused with its reason; one issued from a
 * finished sale is made by createInvoice. Builds the saved documents of the local database that
 * the document lists open.
 */
public final class ReceiptBuilder {

    private ReceiptBuilder() {
    }

    public static Receipt create(AppLauncher application, DeviceDescriptor config, InvoiceTarget sale, ActionListener listener)
            throws DocumentAccessException {
        throw new DocumentAccessException("Wystawienie faktury do dokumentu sprzedaży nie jest dostępne: program nie ma edytora faktur", null);
    }

    /** The invoice of a sale of this till (a SaleReceipt), issued without the invoice window. */
    public static InvoiceBuilder createInvoice(DatabaseService database, Station session, InvoiceConfigFactory config, InvoiceTarget sale,
            ActionListener listener) {
        return new SaleInvoice((Receipt2) sale, config, listener);
    }

    /** A stored receipt (a packaging turnover document) as a receipt; refused for the same reason. */
    public static Receipt fromRow(DataRow row, DatabaseService database, AppLogger logger, Station station, DocumentKind kind)
            throws DocumentAccessException {
        throw new DocumentAccessException("Odczyt dokumentu " + row.getString("NrDok") + " jako paragonu nie jest dostępny: program nie ma edytora paragonów", null);
    }

    /** The local document (PosDocument) as a saved document of its kind. */
    public static Receipt build(DataRow document, DocumentDatabase database, OperatorData user, PosConfig station, DocumentKind kind) {
        return new DocumentModel(document);
    }

    /** The local stocktake document; the reading's progress is finished. */
    public static InventoryDocument build(DataRow document, DocumentDatabase database, OperatorData user, PosConfig station,
            InputResult progress) {
        try {
            return new InventoryDocument(document);
        } finally {
            progress.finish();
        }
    }
}
