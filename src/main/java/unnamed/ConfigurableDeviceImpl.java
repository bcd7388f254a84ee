package unnamed;

import pl.com.galnolix.configurable.AConfigurableDevice;
import pl.com.galnolix.configurable.IConfigurableDevice;
import pl.com.galnolix.configurable.ISingleParamDef;
import pl.com.galnolix.configurable.SingleParamDefFactory;

/**
 * Settings of the eVoucher prepaid device (section PRPPePService): the station's id, the service's
 * address, login and timeouts, the password of its client key store and the evcli library (the key
 * store pepClient.jks lies beside the library).
 */
class ConfigurableDeviceImpl extends AConfigurableDevice implements IConfigurableDevice {

	ConfigurableDeviceImpl(DeviceDescriptor descriptor) {
		super(descriptor);
	}

	@Override
	public String getCfgClassName() {
		return "PRPPePService";
	}

	@Override
	public String getCfgDeviceDescription() {
		return "Serwis prepaid eVoucher (PeP).";
	}

	@Override
	public String getCfgDeviceName() {
		return "PeP (eVoucher)";
	}

	@Override
	public String getCfgDeviceUniqueName() {
		return "PRPPePService";
	}

	@Override
	protected void createParams() {
		String[][] texts = {{"PosId", "Identyfikator stanowiska (TID)", ""}, {"Address", "Adres serwera", "https://webservicesdev.pep.pl/eVoucherWS/"},
				{"Login", "Login", ""}, {"LibraryPath", "Ścieżka do biblioteki evcli", ""}};
		for (String[] t : texts) {
			params.add(SingleParamDefFactory.createSingleParamDef(t[0], ISingleParamDef.ParamValueType.vt_String, t[1], t[2], 0, 0));
		}
		params.add(SingleParamDefFactory.createSingleParamDef("Password", ISingleParamDef.ParamValueType.vt_StringPassword, "Hasło", "", 0, 0));
		params.add(SingleParamDefFactory.createSingleParamDef("SSLKeyStoragePassword", ISingleParamDef.ParamValueType.vt_StringPassword,
				"Hasło magazynu kluczy", "", 0, 0));
		params.add(SingleParamDefFactory.createSingleParamDef("ConnectionTimeout", ISingleParamDef.ParamValueType.vt_Integer,
				"Czas na połączenie [s]", "15", 1, 600));
		params.add(SingleParamDefFactory.createSingleParamDef("ReadTimeout", ISingleParamDef.ParamValueType.vt_Integer,
				"Czas na odpowiedź [s]", "45", 1, 600));
	}
}
