/*
 * Implements ITankTotalizer for a tank the server reported no state for, as returned by
 * findTankTotalizer. It copies only the tank's barcode, code and number from the wrapped ITank.
 * Every reading is zero and every availability, alert and error flag is false, so formatTank
 * writes 'F' flags with zero values. Because isUllage is false, formatTank computes ullage itself
 * instead of reading it here.
 */
package pl.com.galnolix.petrol.pcmclient;

import pl.com.galnolix.petrol.common.ITank;
import pl.com.galnolix.petrol.common.ITankTotalizer;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

// Totalizer zbiornika z zerowymi wartosciami, uzywany gdy brak stanu dla zbiornika
class ZeroTankTotalizer implements ITankTotalizer {

    final TPcmPetrolClient client;

    /**
     * Source of the tank's identity fields; it must be non-null, since those getters dereference
     * it.
     */
    private final ITank tank;

    ZeroTankTotalizer( TPcmPetrolClient aThis, ITank tank ) {
      this.client = aThis;
      this.tank = tank;
    }

      /**
       * The barcode comes from the tank definition, so the report row still names the fuel.
       */
      @Override
      public String fuelBarcode() {
        return tank.getFuelBarcode();
      }

      @Override
      public int getFuelLevelMm() {
        return 0;
      }

      @Override
      public INumber getFuelQuantity() {
        return TNumbersFactory.ZERO;
      }

      @Override
      public INumber getFuelQuantity15() {
        return TNumbersFactory.ZERO;
      }

      @Override
      public String getFuelTankCode() {
        return tank.getFuelTankCode();
      }

      @Override
      public int getTankNumber() {
        return tank.getNumber();
      }

      @Override
      public INumber getTemperatute() {
        return TNumbersFactory.ZERO;
      }

      @Override
      public int getWaterLevelMm() {
        return 0;
      }

      @Override
      public INumber getWaterQuantity() {
        return TNumbersFactory.ZERO;
      }

    @Override
    public INumber getUllage() {
        return TNumbersFactory.ZERO;
    }

    /**
     * All availability flags return false, so each measured column of the TANK row is marked 'F'.
     */
    @Override
      public boolean isFuelLevelMm() {
        return false;
      }

      @Override
      public boolean isFuelQuantity() {
        return false;
      }

      @Override
      public boolean isFuelQuantity15() {
        return false;
      }

      @Override
      public boolean isTemperatute() {
        return false;
      }

      @Override
      public boolean isWaterLevelMm() {
        return false;
      }

      @Override
      public boolean isWaterQuantity() {
        return false;
      }

    /**
     * Returning false makes formatTank call TPetrolCalculator.calculateUllage instead of using
     * getUllage's zero.
     */
    @Override
    public boolean isUllage() {
        return false;
    }

    @Override
      public String getErrorDescription() {
        return "";
      }

      @Override
      public int getErrorNumber() {
        return 0;
      }

      /**
       * Reports no error, so these values carry no error number or description.
       */
      @Override
      public boolean isError() {
        return false;
      }

      /**
       * A max fuel level of 0 makes formatTank write 0 mm and the volume-table value at level 0 as
       * the alarm volume.
       */
      @Override
      public int getMaxFuelMm() {
        return 0;
      }

      @Override
      public int getMaxWaterMm() {
        return 0;
      }

      @Override
      public int getMinFuelMm() {
        return 0;
      }

      @Override
      public boolean isAlertsAccessible() {
        return false;
      }

      @Override
      public boolean isMaxFuelLevelAlert() {
        return false;
      }

      @Override
      public boolean isMaxWaterLevelAlert() {
        return false;
      }

      @Override
      public boolean isMinFuelLevelAlert() {
        return false;
      }
    }
