/*
 * Shift handler factory that reports itself as inactive and not mandatory, and hands out a
 * ShiftOpenHandler linked to this factory.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.ShiftHandler;
import pl.com.galnolix.pcpos7.application.main.ShiftHandlerFactory;

public class PaymentHandlerFactory implements ShiftHandlerFactory {
    @Override
    public ShiftHandler createHandler(CashierData user) {
        // The cashier data is not read.
        return new ShiftOpenHandler(this);
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isMandatory() {
        return false;
    }

}
