package unnamed;

import pl.com.galnolix.configurable.AConfigurableDevice;
import pl.com.galnolix.configurable.IConfigurableDevice;
import pl.com.galnolix.configurable.ISingleParamDef;
import pl.com.galnolix.configurable.SingleParamDefFactory;

class PaybackConfigDevice extends AConfigurableDevice implements IConfigurableDevice
{
  @Override
  protected void createParams()
  {
    ISingleParamDef singleParamDef;

    // NumberOfPointsOfPLN
    singleParamDef = SingleParamDefFactory.createSingleParamDef("NumberOfPointsOfPLN", ISingleParamDef.ParamValueType.vt_Integer, "Ilość zł za jeden punkt (naliczanie punktów)", "2", 1, 999999, false);
    params.add(singleParamDef);

    // NumberOfPointsOfPLNRedemption
    singleParamDef = SingleParamDefFactory.createSingleParamDef("NumberOfPointsOfPLNRedemption", ISingleParamDef.ParamValueType.vt_Integer, "Ilość punktów za 1zł (redempcja punktów)", "100", 1, 999999, false);
    params.add(singleParamDef);

    // MinRedemptionValue
    singleParamDef = SingleParamDefFactory.createSingleParamDef("MinRedemptionValue", ISingleParamDef.ParamValueType.vt_Integer, "Min. kwota redempcji", "1", 1, 999999);
    params.add(singleParamDef);

    // MaxRedemptionValue
    singleParamDef = SingleParamDefFactory.createSingleParamDef("MaxRedemptionValue", ISingleParamDef.ParamValueType.vt_Integer, "Maks. kwota redempcji", "200", 1, 999999);
    params.add(singleParamDef);

    // BranchId
    singleParamDef = SingleParamDefFactory.createSingleParamDef("BranchId", ISingleParamDef.ParamValueType.vt_String, "Branch ID", "", 0, 0);
    params.add(singleParamDef);

    // PartnerShortName
    singleParamDef = SingleParamDefFactory.createSingleParamDef("PartnerShortName", ISingleParamDef.ParamValueType.vt_String, "Nazwa partnera", "", 0, 0);
    params.add(singleParamDef);

    // Login
    singleParamDef = SingleParamDefFactory.createSingleParamDef("Login", ISingleParamDef.ParamValueType.vt_String, "Login", "", 0, 0);
    params.add(singleParamDef);

    // Password
    singleParamDef = SingleParamDefFactory.createSingleParamDef("Password", ISingleParamDef.ParamValueType.vt_StringPassword, "Hasło", "", 0, 0);
    params.add(singleParamDef);

    // COM_Host
    singleParamDef = SingleParamDefFactory.createSingleParamDef("COM_Host", ISingleParamDef.ParamValueType.vt_String, "Adres serwera", "", 0, 0);
    params.add(singleParamDef);

    // StandardCouponPrefix
    singleParamDef = SingleParamDefFactory.createSingleParamDef("StandardCouponPrefix", ISingleParamDef.ParamValueType.vt_String, "Prefix kuponu standardowego", "", 0, 0);
    params.add(singleParamDef);

    // RedemptionCouponPrefix
    singleParamDef = SingleParamDefFactory.createSingleParamDef("RedemptionCouponPrefix", ISingleParamDef.ParamValueType.vt_String, "Prefix kuponu redempcyjnego", "", 0, 0);
    params.add(singleParamDef);

    // Timeout do połączenia z serwerem
    singleParamDef = SingleParamDefFactory.createSingleParamDef("COM_ConnectTimeoutSec", ISingleParamDef.ParamValueType.vt_Integer, "Czas oczekiwania na połączenie z serwerem (sek.)", "10", 1, 600);
    params.add(singleParamDef);

    // Timeout przetworzenia transakcji przez serwer
    singleParamDef = SingleParamDefFactory.createSingleParamDef("COM_ReadTimeoutSec", ISingleParamDef.ParamValueType.vt_Integer, "Czas oczekiwania na przetworzenie transakcji przez serwer (sek.)", "30", 1, 600);
    params.add(singleParamDef);

    // Czas pomiędzy wysyłkami transakcji transmisji kolejki offline (min.)
    singleParamDef = SingleParamDefFactory.createSingleParamDef("OfflineTransmissionDelayMin", ISingleParamDef.ParamValueType.vt_Integer, "Czas pomiędzy transmisjami offline(min.)", "10", 1, 360000);
    params.add(singleParamDef);

    // MaxTryResent
    singleParamDef = SingleParamDefFactory.createSingleParamDef("MaxTryResent", ISingleParamDef.ParamValueType.vt_Integer, "Maks. ilość prób ponowień wysłania transakcji", "100", 1, 10000);
    params.add(singleParamDef);
  }

  PaybackConfigDevice(DeviceDescriptor desc)
  {
    super(desc);
  }

  @Override
  public String getCfgDeviceName()
  {
    return "Serwis lojalnościowy PAYBACK";
  }

  @Override
  public String getCfgDeviceUniqueName()
  {
    return "PaybackLoyaltyService";
  }

  @Override
  public String getCfgDeviceDescription()
  {
    return "Serwis lojalnościowy PAYBACK";
  }

  @Override
  public String getCfgClassName()
  {
    return "pl.com.galnolix.retail.loyalty.payback.TPaybackLoyService";
  }
}
