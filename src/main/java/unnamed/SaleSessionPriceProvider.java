/*
 * Receipt listener passed to each new sale document; its price level and option answers both come
 * from the application's calendar service.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

class SaleSessionPriceProvider implements ReceiptListener {

    final SaleSession owner;

    SaleSessionPriceProvider(SaleSession app) {
        super();
        owner = app;
    }

    @Override
    public int lookupPriceLevel(DateTime dt) {
        return AppLauncher.getCalendarService().getPaymentIndex(dt);
    }

    @Override
    public boolean isOptionEnabled() {
        return AppLauncher.getCalendarService().isNetworked();
    }
}
