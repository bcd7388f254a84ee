/*
 * Answers the receipt's callbacks from the application's calendar service: the price level is the
 * payment index for the receipt's creation date, and the option is enabled when networked.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

class ReceiptCallbacks implements ReceiptListener {
    final ReceiptSession receipt;

    ReceiptCallbacks(ReceiptSession receipt) {
        this.receipt = receipt;
    }

    @Override
    public int lookupPriceLevel(DateTime createdDate) {
        return AppLauncher.getCalendarService().getPaymentIndex(createdDate);
    }

    @Override
    public boolean isOptionEnabled() {
        return AppLauncher.getCalendarService().isNetworked();
    }
}
