/*
 * Configuration descriptor returned by DeviceFactory.createBillConfigurable. It names the
 * configuration class and the device, and declares four prepaid service parameters: server
 * address, login, password and product list file.
 */
package unnamed;

import pl.com.galnolix.configurable.AConfigurableDevice;
import pl.com.galnolix.configurable.IConfigurableDevice;
import pl.com.galnolix.configurable.ISingleParamDef;
import pl.com.galnolix.configurable.SingleParamDefFactory;

/**
 * Urządzenie obsługi prepaid.
 */
class PaylandPrepaidDevice2 extends AConfigurableDevice implements IConfigurableDevice {
  
  PaylandPrepaidDevice2(DeviceDescriptor descriptor) {
    super(descriptor);
  }

  @Override
  public String getCfgClassName() { 
    return "pl.com.galnolix.prepaid.devices.payland2.TPayland2Service"; 
  }

  @Override
  public String getCfgDeviceDescription() {
    return "Serwis prepaid Payland net."; 
  }

  @Override
  public String getCfgDeviceName() {
    return "Payland (serwis prepaid)"; 
  }

  @Override
  public String getCfgDeviceUniqueName() {
    // PaylandPrepaidSimDevice reports the same configuration class name, so this value is what
    // tells the two descriptors apart.
    return "BILPayland2Service"; 
  }

  /* Utwórz parametry. */
  @Override
  protected void createParams() {
    // Serwis prepaid

    ISingleParamDef param1 = SingleParamDefFactory.createSingleParamDef("PrepaidHost", ISingleParamDef.ParamValueType.vt_String,
        "Prepaid - Adres serwera", "https://ws.paylandnet.pl/is/topup/TopupService", 0, 0);
    params.add(param1);

    ISingleParamDef param2 = SingleParamDefFactory.createSingleParamDef("PrepaidLogin", ISingleParamDef.ParamValueType.vt_String,
        "Prepaid - Login", "", 0, 0);
    params.add(param2);
    
    // Uses the password value type rather than plain string for the secret; login and password
    // default to empty and must be filled in for each installation.
    ISingleParamDef param3 = SingleParamDefFactory.createSingleParamDef("PrepaidPassword", ISingleParamDef.ParamValueType.vt_StringPassword,
        "Prepaid - Hasło", "", 0, 0);
    params.add(param3);
    
    // Path to a CSV product list; if such a path reaches ProductCatalog empty, it logs an error
    // and keeps both of its lists empty.
    ISingleParamDef param4 = SingleParamDefFactory.createSingleParamDef("PrepaidProductListPath",
        ISingleParamDef.ParamValueType.vt_String, "Prepaid - Ścieżka do pliku z listą produktów (.csv)", "", 0, 0);
    params.add(param4);

  }
}
