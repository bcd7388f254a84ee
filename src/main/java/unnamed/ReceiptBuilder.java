package unnamed;

import java.awt.event.ActionListener;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * Issues the VAT invoice of a sale document (the invoice editor that issues it is not part of
 * the program yet, so an invoice is refused with its reason) and builds the saved documents of the
 * local database that the document lists open.
 */
public final class ReceiptBuilder {

    private ReceiptBuilder() {
    }

    public static Receipt create(AppLauncher application, DeviceDescriptor config, InvoiceTarget sale, ActionListener listener)
            throws DocumentAccessException {
        throw new DocumentAccessException("Wystawienie faktury do dokumentu sprzedaży nie jest dostępne: program nie ma edytora faktur", null);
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
