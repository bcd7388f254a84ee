/*
 * Adds a sale line described by a JSON request, run on its own thread by
 * ReceiptSession.addProduct. The product object supplies the code, quantity, price in minor units
 * and a forcePrice flag. The code is resolved through PosSaleService to the search code the line
 * editor expects. Errors become a POSITION_ERROR response, and the status is always sent at the
 * end.
 */
package unnamed;

import java.util.logging.Level;

class AddProductTask implements Runnable {
    final JsonObject request;
    final ReceiptSession receipt;

    AddProductTask(final ReceiptSession receipt, final JsonObject request) {
        this.receipt = receipt;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            if (!receipt.isOpen()) {
                receipt.openReceipt();
            }

            JsonObject product;
            product = request.getObject("product");

            // A request without a product object changes nothing but still ends with a status
            // message.
            if (product != null) {
                String prodId = product.getString("productId");
                double quantity_f = product.getDouble("quantity");
                long price_l = product.getLong("price");
                boolean forcePrice = product.getBoolean("forcePrice");

                Product2 manager = PosSaleService.findProductByCode(prodId);
                ProductSearch search = receipt.lastPosition.getLineEditor();
                // forcePrice is passed as the editable flag, so the requested price is used only
                // when it is true; otherwise SaleItem2 leaves the price unset, and a quantity of 0
                // or below is replaced by 1.
                SaleItem2 item = new SaleItem2(prodId, quantity_f, price_l, forcePrice);
                SearchResult sr = search.find(manager.getSearchCode(), item,
                        SearchMode.NO,
                        false);
                if (sr == SearchResult.PRODUCT_FOUND) {
                    receipt.lastPosition.commit();
                } else if (sr == SearchResult.CUSTOMER_CARD_FOUND) {
                    // Customer card found
                }
            }
        } catch (Exception e) {
            receipt.logger.log(Level.WARNING, "Błąd dodawania pozycji", e);
            receipt.handler.pushResponse(PosException.POSITION_ERROR, e.getLocalizedMessage(),
                    new String[] { "Błąd dodawania pozycji", "Error while adding position" });
        }
        receipt.handler.sendStatus();
    }
}
