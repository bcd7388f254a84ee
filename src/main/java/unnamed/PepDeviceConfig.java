/*
 * Describes the ePłatności fleet service to the configuration framework: fixed display name and
 * description, plus parameter definitions built in createParams and appended to the inherited
 * params list. PepDevice later reads the same keys through TerminalConfig, so renaming a key here
 * stops that value reaching the device, which then falls back to its own defaults.
 */
package unnamed;

import pl.com.galnolix.configurable.AConfigurableDevice;
import pl.com.galnolix.configurable.IConfigurableDevice;
import pl.com.galnolix.configurable.ISingleParamDef;
import pl.com.galnolix.configurable.SingleParamDefFactory;

class PepDeviceConfig extends AConfigurableDevice implements IConfigurableDevice
{
	PepDeviceConfig(DeviceDescriptor deviceDesc)
	{
		super(deviceDesc);
	}

	@Override
	public String getCfgClassName()
	{
		return "pl.com.galnolix.fleet.pep.TPePService";
	}

	@Override
	public String getCfgDeviceDescription()
	{
		return "Serwis kart flotowych Polskie ePłatności.";
	}

	@Override
	public String getCfgDeviceName()
	{
		return "Polskie ePłatności";
	}

	@Override
	public String getCfgDeviceUniqueName()
	{
		return "";
	}

	@Override
	protected void createParams()
	{	
		// Definicja parametru komunikacji (RS232/Ethernet)
		ISingleParamDef paramConnectionType = SingleParamDefFactory.createSingleParamDef("PeP_TypeConnection", 
			ISingleParamDef.ParamValueType.vt_StringList, "Rodzaj połączenia", 
			"", 
			new String[] {"", "Ethernet"}, false);
		// PepDevice keeps the serial port only while this value equals its default; any other
		// stored choice, such as Ethernet, switches it to ETHERNET.
		super.params.add(paramConnectionType);
		
		// RS232
		ISingleParamDef paramRS232ConnectString = SingleParamDefFactory.createSingleParamDef("PeP_RS232ConnectString", 
			ISingleParamDef.ParamValueType.vt_StringPort, "",
			"",
			0, 0);
		// When this key is not stored, PepDevice uses its built-in COM4, 9600 baud port setting.
		super.params.add(paramRS232ConnectString);
		
		// Ethernet
		ISingleParamDef paramTidPosId = SingleParamDefFactory.createSingleParamDef("", 
			ISingleParamDef.ParamValueType.vt_String, "Ethernet - TID/POS ID terminala",
			"",
			0, 0);
		super.params.add(paramTidPosId);
		
		/*
		 *  Timeout
		 */
		
		// Czas oczekiwania na odpowiedź peryferium
		ISingleParamDef paramTimeoutSec = SingleParamDefFactory.createSingleParamDef("PeP_WaitTimeoutSec", 
			ISingleParamDef.ParamValueType.vt_Integer, "",
			"60",
			1, 360);
		// The allowed range is 1 to 360 seconds with 60 as the default; PepDevice multiplies by
		// 1000, so 60 becomes a 60000 ms wait.
		super.params.add(paramTimeoutSec);
		
		/*
		 *  Kody kart
		 */
		
		// Kody kart - nazwy
		ISingleParamDef paramCardDKV = SingleParamDefFactory.createSingleParamDef("", 
			ISingleParamDef.ParamValueType.vt_String, "Karta - DKV",
			"",
			0, 0);
		super.params.add(paramCardDKV);
		
		ISingleParamDef paramCardUTA = SingleParamDefFactory.createSingleParamDef("", 
			ISingleParamDef.ParamValueType.vt_String, "Karta - UTA",
			"",
			0, 0);
		super.params.add(paramCardUTA);
		
		ISingleParamDef paramCardEUROWAG = SingleParamDefFactory.createSingleParamDef("CARD_EUROWAG", 
			ISingleParamDef.ParamValueType.vt_String, "Karta - EUROWAG",
			"",
			0, 0);
		// PepDevice reads CARD_EUROWAG, CARD_E100 and CARD_AVIA into its card code fields.
		super.params.add(paramCardEUROWAG);
		
		ISingleParamDef paramCardE100 = SingleParamDefFactory.createSingleParamDef("CARD_E100", 
			ISingleParamDef.ParamValueType.vt_String, "Karta - E100",
			"",
			0, 0);
		super.params.add(paramCardE100);
		
		ISingleParamDef paramCardAVIA = SingleParamDefFactory.createSingleParamDef("CARD_AVIA", 
			ISingleParamDef.ParamValueType.vt_String, "Karta - AVIA",
			"",
			0, 0);
		super.params.add(paramCardAVIA);
		
		/*
		 *  Opcje dotyczące ePłatności
		 */
		
		// Przesyłanie do terminala eP: wartości z rabatem lub bez
		ISingleParamDef paramPriceMode = SingleParamDefFactory.createSingleParamDef("PeP_PriceMode", 
			ISingleParamDef.ParamValueType.vt_IndexedList, "Tryb wysyłania cen / wartości", 
			0, 
			new String[] {"", "cena / wartość przed uwzględnieniem rabatu"});
		// PepDevice maps index 0 to AFTER_DISCOUNT and any other index to BEFORE_DISCOUNT, so the
		// second entry sends prices before discount.
		super.params.add(paramPriceMode);
	}
}
