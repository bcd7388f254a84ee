/*
 * Adds one sale line to the session's receipt from a raw scanned code, on its own thread. run
 * opens a receipt when none is open, lets SaleItem2 parse the code as a barcode, and feeds it to
 * the line editor of the session's lastPosition; a found product is committed. Any failure is
 * logged and pushed to the handler as a POSITION_ERROR, and the status is sent afterwards in every
 * case.
 */
package unnamed;

import java.util.logging.Level;

class AddProductByCodeTask implements Runnable {
    final String productCode;
    final ReceiptSession receipt;

    AddProductByCodeTask(final ReceiptSession receipt, final String productCode) {
        this.receipt = receipt;
        this.productCode = productCode;
    }

    @Override
    public void run() {
        try {
            if (!receipt.isOpen()) {
                receipt.openReceipt();
            }
            ProductSearch search = receipt.lastPosition.getLineEditor();
            SaleItem2 item = new SaleItem2(productCode);
            SearchResult sr = search.find(productCode, item, SearchMode.NO,
                    false);

            if (sr == SearchResult.PRODUCT_FOUND) {
                receipt.lastPosition.commit();
            } else if (sr == SearchResult.CUSTOMER_CARD_FOUND) {
                // Customer card found
            }
        } catch (Exception e) {
            receipt.logger.log(Level.WARNING, "Błąd dodawania pozycji", e);
            receipt.handler.pushResponse(PosException.POSITION_ERROR, e.getLocalizedMessage(),
                    new String[] { "Błąd dodawania pozycji", "Error while adding position" });
        }
        receipt.handler.sendStatus();
    }
}
