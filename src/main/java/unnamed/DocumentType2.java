/*
 * Document kinds; FiscalDocumentProcessor picks eReceipt or eInvoice from the incoming JSON.
 */
package unnamed;

enum DocumentType2 {
    eReceipt,
    eInvoice,
    WZ_PETROL
}
