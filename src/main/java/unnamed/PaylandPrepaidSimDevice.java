/*
 * Configuration descriptor returned by DeviceFactory.createPrepaidConfigurable. Besides naming the
 * configuration class and device, it declares the same four prepaid service parameters as
 * PaylandPrepaidDevice2, plus three SIM service parameters: server address, login and password.
 * createParams adds them to the inherited params list in the order shown.
 */
package unnamed;

import pl.com.galnolix.configurable.AConfigurableDevice;
import pl.com.galnolix.configurable.IConfigurableDevice;
import pl.com.galnolix.configurable.ISingleParamDef;
import pl.com.galnolix.configurable.SingleParamDefFactory;

/**
 * Urządzenie obsługi prepaid.
 */
class PaylandPrepaidSimDevice extends AConfigurableDevice implements IConfigurableDevice {

  PaylandPrepaidSimDevice(DeviceDescriptor descriptor) {
    super(descriptor);
  }

  @Override
  public String getCfgClassName() {
    // Same class name as PaylandPrepaidDevice2; getCfgDeviceUniqueName is the value that differs
    // between the two.
    return "pl.com.galnolix.prepaid.devices.payland2.TPayland2Service";
  }

  @Override
  public String getCfgDeviceDescription() {
    return "Serwis prepaid Payland.";
  }

  @Override
  public String getCfgDeviceName() {
    return "Payland (prepaid)";
  }

  @Override
  public String getCfgDeviceUniqueName() {
    return "PRPPayland2Service";
  }

  /*
   * Utwórz parametry.
   */
  @Override
  protected void createParams() {
    // Serwis prepaid
    ISingleParamDef param1 = SingleParamDefFactory.createSingleParamDef("PrepaidHost",
        ISingleParamDef.ParamValueType.vt_String, "Prepaid - Adres serwera",
        "https://ws.paylandnet.pl/is/topup/TopupService", 0, 0);
    // The first four definitions repeat PaylandPrepaidDevice2 name for name, so both descriptors
    // expose the prepaid host, login, password and product list path under identical keys.
    params.add(param1);

    ISingleParamDef param2 = SingleParamDefFactory.createSingleParamDef("PrepaidLogin",
        ISingleParamDef.ParamValueType.vt_String, "Prepaid - Login", "", 0, 0);
    params.add(param2);

    ISingleParamDef param3 = SingleParamDefFactory.createSingleParamDef("PrepaidPassword",
        ISingleParamDef.ParamValueType.vt_StringPassword, "Prepaid - Hasło", "", 0, 0);
    params.add(param3);

    ISingleParamDef param4 = SingleParamDefFactory.createSingleParamDef(
        "PrepaidProductListPath", ISingleParamDef.ParamValueType.vt_String,
        "Prepaid - Ścieżka do pliku z listą produktów (.csv)", "", 0, 0);
    params.add(param4);

    // SIM
    ISingleParamDef param5 = SingleParamDefFactory.createSingleParamDef("SIMHost",
        ISingleParamDef.ParamValueType.vt_String, "SIM - Adres serwera", "https://portal-uat02.paylandnet.pl", 0,
        0);
    // SIM parameters follow the prepaid ones, and the SIM host has its own default server address,
    // separate from the prepaid one.
    params.add(param5);

    ISingleParamDef param6 = SingleParamDefFactory.createSingleParamDef("SIMLogin",
        ISingleParamDef.ParamValueType.vt_String, "SIM - Login", "", 0, 0);
    params.add(param6);

    // Like PrepaidPassword, the SIM password uses the password value type and defaults to empty,
    // as does the SIM login.
    ISingleParamDef param7 = SingleParamDefFactory.createSingleParamDef("SIMPassword",
        ISingleParamDef.ParamValueType.vt_StringPassword, "SIM - Hasło", "", 0, 0);
    params.add(param7);
  }
}
