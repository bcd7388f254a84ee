/*
 * Shift handler that offers no documents and always accepts the shift opening. The factory
 * reference is kept but is not read in this class.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.BaseShiftHandler;
import pl.com.galnolix.pcpos7.application.main.ShiftOpenResult;

class ShiftOpenHandler extends BaseShiftHandler {
    final PaymentHandlerFactory factory;

    ShiftOpenHandler(PaymentHandlerFactory mainClass) {
        this.factory=mainClass;
    }

    @Override
    public ShiftDocument[] getDocuments() {
        return new ShiftDocument[0];
    }

    @Override
    public ShiftOpenResult getResult() {
        return ShiftOpenResult.SHIFT_OPEN_ACCEPTED;
    }
}
