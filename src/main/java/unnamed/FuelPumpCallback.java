/*
 * Exit callback handed out by the controller; it keeps its owner but does nothing on exit.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.ExitCallback;

class FuelPumpCallback implements ExitCallback {

  final FuelPumpController owner;

  FuelPumpCallback(FuelPumpController owner) {
    this.owner = owner;
  }

  @Override
	public void onExit() {
	}
}
