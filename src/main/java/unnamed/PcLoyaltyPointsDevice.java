/*
 * Describes a configurable payment-service device through fixed strings: a class name, a
 * description, a display name and a unique name. It declares no parameters, and updateParam
 * ignores whatever it is given.
 */
package unnamed;

import pl.com.galnolix.configurable.IConfigurableDevice;
import pl.com.galnolix.configurable.ISingleParamDef;

public class PcLoyaltyPointsDevice implements IConfigurableDevice {

  /**
   * The constructor is package-private, so instances can be created only within this package.
   */
  PcLoyaltyPointsDevice() {
  }
  
  @Override
  public String getCfgClassName() {
    return "pl.com.galnolix.coupons.pcl.payments";
  }

  @Override
  public String getCfgDeviceDescription() {
    return "Serwis akceptacji płatności punktami PC-Loyalty.\nKonfiguracja serwisu w zakładce 'Systemy lojalnościowe'";
  }

  @Override
  public String getCfgDeviceName() {
    return "PC-Loyalty Punkty";
  }

  @Override
  public String getCfgDeviceUniqueName() {
    return "PCLPointsPmtService";
  }
  
  @Override
  public ISingleParamDef[] getCfgParams() {
    return new ISingleParamDef[0];
  }
  
  @Override
  public void updateParam(ISingleParamDef param) {
  }
}
