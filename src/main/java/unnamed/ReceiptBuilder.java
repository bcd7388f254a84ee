package unnamed;

import java.awt.event.ActionListener;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * Issues the VAT invoice of a sale document. The invoice editor that issues it is not part of
 * the program yet, so an invoice is refused with its reason.
 */
public final class ReceiptBuilder {

    private ReceiptBuilder() {
    }

    public static Receipt create(AppLauncher application, DeviceDescriptor config, InvoiceTarget sale, ActionListener listener)
            throws DocumentAccessException {
        throw new DocumentAccessException("Wystawienie faktury do dokumentu sprzedaży nie jest dostępne: program nie ma edytora faktur", null);
    }

    public static InvoiceBuilder createInvoice(DatabaseService database, Station session, InvoiceConfigFactory config, InvoiceTarget sale,
            ActionListener listener) throws DocumentAccessException {
        throw new DocumentAccessException("Wystawienie faktury do dokumentu sprzedaży nie jest dostępne: program nie ma edytora faktur", null);
    }

    /** A stored receipt (a packaging turnover document) as a receipt; refused for the same reason. */
    public static Receipt fromRow(DataRow row, DatabaseService database, AppLogger logger, Station station, DocumentKind kind)
            throws DocumentAccessException {
        throw new DocumentAccessException("Odczyt dokumentu " + row.getString("NrDok") + " jako paragonu nie jest dostępny: program nie ma edytora paragonów", null);
    }
}
