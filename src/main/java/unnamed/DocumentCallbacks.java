/*
 * Receipt listener passed to SummaryFactory in FuelSaleDocument.openDocument. It takes the price
 * level for a date, and whether the option is enabled, from AppLauncher's calendar service.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

class DocumentCallbacks implements ReceiptListener {
    final FuelSaleDocument payment;

    DocumentCallbacks(FuelSaleDocument payment) {
        this.payment =payment;
    }

    @Override
    public int lookupPriceLevel(DateTime date) {
        return AppLauncher.getCalendarService().getPaymentIndex(date);
    }

    @Override
    public boolean isOptionEnabled() {
        return AppLauncher.getCalendarService().isNetworked();
    }
}
