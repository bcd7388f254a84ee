/*
 * Shift handler registered at cashier login. It reports no withdrawn sale and no closed shift, and
 * gives each cashier a new open-shift state.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.ShiftHandler;
import pl.com.galnolix.pcpos7.application.main.ShiftState;

class ShiftEventListener implements ShiftHandler {

  final FuelPumpController owner;

  ShiftEventListener(FuelPumpController owner) {
    this.owner = owner;
  }

  @Override
  public boolean isSaleWithdrawn() {
    return false;
  }

  @Override
  public boolean isShiftClosed() {
    return false;
  }

  @Override
  public ShiftState getShiftState(final CashierData cashier) {
    // A new state is built on every call, tied back to this listener.
    return new ShiftOpenState(this);
  }
}
