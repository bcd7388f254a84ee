/*
 * Builds the fuel pump controller, returned as an AppHandler, from terminal configuration.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppHandler;

public class FuelPumpControllerFactory
{
  /**
   * Factory method
   */
  static public AppHandler create(TerminalConfig cfg) {
    return new FuelPumpController(cfg);
  }
}
