/*
 * Exposes a courier device's settings as configurable parameters: server address, login e-mail,
 * password, product group, unit of measure, and the sender data for own packages. Every value is
 * read from and written to a single settings section. The constructor loads the product groups and
 * unit list, then defineParams builds the parameters, then loadValues fills them; loadValues needs
 * the name arrays that defineParams creates. The indexed lists keep a placeholder at index 0, and
 * list item i sits at index i+1. Stored values are codes, which loadValues maps to list positions
 * through the item name, and updateParam maps back from position to name to code.
 */
package unnamed;

import java.util.ArrayList;
import java.util.logging.Level;

import pl.com.galnolix.configurable.IConfigurableDevice;
import pl.com.galnolix.configurable.ISingleParamDef;
import pl.com.galnolix.configurable.SingleParamDefFactory;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.pcpos7.application.main.UnitListFactory;

/**
 * Konfigurowalne urzadzenie Globkurier.
 */
public class GlobkurierConfigurableDevice implements IConfigurableDevice {

    /**
     * Index 0 holds the placeholder and index i holds source item i-1. These arrays are set in
     * defineParams and stay null if building them failed.
     */
    private String[] productGroupNames = null;
    private String[] unitNames = null;
    private String[] ownerNames = null;
    private ProductGroups productGroups = null;
    /**
     * Stays null if UnitListFactory throws ConfigException. Then building unitNames fails inside
     * the catch-all in defineParams, and the UnitId parameter is left out.
     */
    private UnitList units = null;
    private DeviceDescriptor settings;

    /**
     * Lista wymaganych parametrow.
     */
    protected final ArrayList params = new ArrayList();

    /**
     * Left-pads the id with zeros to five characters and adds a prefix. For example, "42" becomes
     * "PG00042", while "123456" is left unpadded as "PG123456".
     */
    public static String toPackageGroupCode(String id) {
        String zeros = id;
        // dopelnij zerami do 5 znakow
        while (zeros.length() < 5) {
            zeros = "0" + zeros;
        }

        return "PG" + zeros;

    }

    /**
     * Tworzy urzadzenie i wczytuje wartosci parametrow z ustawien.
     *
     * @param settings
     */
    public GlobkurierConfigurableDevice(final DeviceDescriptor settings) {
        // bieżące grupy produktów
        productGroups = AppLauncher.getDataModule().getProducts().getGroups();
        try {
            units = UnitListFactory.create(AppLauncher.getDataModule().getUnitSource());
        } catch (ConfigException ex) {
            ex.printStackTrace();
        }
        // Zapamietujemy obiekt ustawien urzadzenia
        this.settings = settings;

        // Definiujemy wymagane parametry
        this.defineParams();

        // Zaladuj wartosci
        this.loadValues();
    }

    /**
     * Metoda definiujaca wymagane parametry dla reprezentowanego urzadzenia.
     */
    protected void defineParams() {
        // The server address defaults to a fixed URL, and its label is a bundle message with the
        // device name appended.
        ISingleParamDef param_HostAddress = SingleParamDefFactory.createSingleParamDef("COM_Host",
                ISingleParamDef.ParamValueType.vt_String,
                Messages.getBundle().getString("TFiscaltrustConfigurableDevice.Adres_serwera") + " " + "Globkurier",
                "https://api.globkurier.pl/v1", 0, 0);
        params.add(param_HostAddress);

        ISingleParamDef param_GlobkurierLogin = SingleParamDefFactory.createSingleParamDef("Email",
                ISingleParamDef.ParamValueType.vt_String, "E-mail", "", 0, 0);
        params.add(param_GlobkurierLogin);

        ISingleParamDef param_GlobkurierPassword = SingleParamDefFactory.createSingleParamDef("Password",
                ISingleParamDef.ParamValueType.vt_StringPassword, "Hasło", "", 0, 0);
        params.add(param_GlobkurierPassword);

        //lista asortymentów
        try {

            // The length is count+1 to make room for the placeholder. For example, 3 groups give a
            // length of 4, with groups 0 to 2 at indices 1 to 3.
            productGroupNames = new String[productGroups.getCount() + 1];
            productGroupNames[0] = "*WSKAŻ ASORTYMENT*";
            for (int i = 1; i < productGroups.getCount() + 1; i++) {
                productGroupNames[i] = productGroups.getName(i - 1);
            }
            ISingleParamDef param_ProductGroupId = SingleParamDefFactory.createSingleParamDef("ProductGroupId",
                    ISingleParamDef.ParamValueType.vt_IndexedList, "Asortyment dla przesyłek", "", productGroupNames);
            params.add(param_ProductGroupId);
        } catch (Exception ex) {
            ex.printStackTrace();
            AppLauncher.getLogger().log(Level.WARNING, ex.getMessage());
        }
//lista jednostek
        try {

            unitNames = new String[units.getCount() + 1];
            unitNames[0] = "*WSKAŻ JEDNOSTKĘ*";
            for (int i = 1; i < units.getCount() + 1; i++) {
                unitNames[i] = units.getName(i - 1);
            }
            ISingleParamDef param_UnitId = SingleParamDefFactory.createSingleParamDef("UnitId",
                    ISingleParamDef.ParamValueType.vt_IndexedList, "Jednostka miary", "", unitNames);
            params.add(param_UnitId);
        } catch (Exception ex) {
            ex.printStackTrace();
            AppLauncher.getLogger().log(Level.WARNING, ex.getMessage());
        }

        try {
            //lista owner
            ownerNames = new String[2];
            ownerNames[0] = "Dane sklepu";
            ownerNames[1] = "Dane firmy";
            ISingleParamDef param_OwnerId = SingleParamDefFactory.createSingleParamDef("OwnPackageOwner",
                    ISingleParamDef.ParamValueType.vt_IndexedList, "Dane nadawcy przesyłki własnej", "", ownerNames);
            params.add(param_OwnerId);
        } catch (Exception ex) {
            ex.printStackTrace();
            AppLauncher.getLogger().log(Level.WARNING, ex.getMessage());
        }

    }

    /**
     * Wczytaj wartosci wymaganych parametrow.
     */
    private void loadValues() {
        // The raw list is cast because every element added in defineParams is an ISingleParamDef.
        for (ISingleParamDef param : (ArrayList<ISingleParamDef>) params) {
            switch (param.getType()) {
                case vt_String:
                case vt_StringPassword:
                    // Falls back to the parameter's own default when the section has no value.
                    param.setValue(this.settings.getString(getSectionName(), param.getShortName(), param.getDefaultValue()));
                    break;

                case vt_IndexedList: {
                    if (param.getShortName().equalsIgnoreCase("ProductGroupId")) {
                        // The stored value is a group code, not a list index, and -1 means none is
                        // stored. Setting index 0 first makes an unmatched code show the
                        // placeholder. Example: a stored 7 that matches group x=2 selects the
                        // position whose name equals group 2's name, normally index 3.
                        int productGroupId = this.settings.getInt(getSectionName(), param.getShortName(), -1);
                        //domyślnie wskaż na pozycję *WSKAŻ ASORTYMENT*
                        param.setValueIndex(0);
                        // Codes at or below zero count as none.
                        if (productGroupId > 0) {
                            for (int x = 0; x < productGroups.getCount(); x++) {
                                try {
                                    if (ContextHolder.getInstance().getCode(productGroups.getId(x)) == productGroupId) {
                                        selectProductGroup(param, productGroups.getName(x));
                                        break;
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    } else if (param.getShortName().equalsIgnoreCase("UnitId")) {
                        // Unlike product groups, the index is reset to 0 only when no code is
                        // stored, so an unmatched positive code leaves the parameter's index as it
                        // was.
                        int unitId = this.settings.getInt(getSectionName(), param.getShortName(), -1);
                        if (unitId > 0) {
                            for (int x = 0; x < units.getCount(); x++) {
                                try {
                                    if (ContextHolder.getInstance().getCode(units.getId(x)) == unitId) {
                                        selectUnit(param, units.getName(x));
                                        break;
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else {
                            // domyślnie wskaż 1 pozycję *WSKAŻ JEDNOSTKĘ*    
                            param.setValueIndex(0);
                        }
                    } else if (param.getShortName().equalsIgnoreCase("OwnPackageOwner")) {
                        // Defaults to index 0, the first sender option.
                        int idx = this.settings.getInt(getSectionName(), param.getShortName(), 0);
                        param.setValueIndex(idx);
                    }
                    break;
                }

                default:
                    // Only string, password and indexed-list parameters are defined here; any
                    // other type aborts loading.
                    throw new RuntimeException(Messages.getBundle().getString("TFiscaltrustConfigurableDevice.Taki_typ_parametru_nie_jest_obslugiwany") + param.getType().toString()); // NOI18N    
            }
        }
    }

    /**
     * Ustawia w parametrze pozycje grupy produktow o podanej nazwie.
     */
    public void selectProductGroup(final ISingleParamDef param, String name) {
        // There is no break, so if a name repeats, the last matching position wins. A name with no
        // match leaves the index unchanged.
        for (int i = 0; i < productGroupNames.length; i++) {
            if (productGroupNames[i].equals(name)) {
                param.setValueIndex(i);
            }
        }
    }

    /**
     * Ustawia w parametrze pozycje jednostki o podanej nazwie.
     */
    public void selectUnit(final ISingleParamDef param, String name) {
        // Same rule as selectProductGroup: the last matching position wins, and no match leaves
        // the index as it was.
        for (int i = 0; i < unitNames.length; i++) {
            if (unitNames[i].equals(name)) {
                param.setValueIndex(i);
            }
        }
    }

    /**
     * Zwraca nazwe urzadzenia.
     */
    @Override
    public String getCfgDeviceName() {
        return "Globkurier";
    }

    /**
     * Zwraca jednoznaczna nazwe urzadzenia.
     */
    @Override
    public String getCfgDeviceUniqueName() {
        return "Globkurier";
    }

    /**
     * Zwraca opis urzadzenia.
     */
    @Override
    public String getCfgDeviceDescription() {
        return "Globkurier";
    }

    /**
     * Zwraca liste parametrow konfiguracyjnych dla urzadzenia.
     *
     * @return Lisa parametrow.
     */
    @Override
    public ISingleParamDef[] getCfgParams() {
        // Zwroc liste parametrow
        return (ISingleParamDef[]) params.toArray(new ISingleParamDef[params.size()]);
    }

    /**
     * Zaktualizuj wartosc podanego parametru.
     *
     * @param param Parametr do zaktualizowania.
     */
    @Override
    public void updateParam(final ISingleParamDef param) {
        try {
            switch (param.getType()) {
                case vt_String:
                case vt_StringPassword:
                    // Ustaw nowa wartosc parametru
                    this.settings.writeString(getSectionName(), param.getShortName(), param.getValue().trim());
                    break;

                case vt_IndexedList: {
                    if (param.getShortName().equalsIgnoreCase("ProductGroupId")) {
                        // Maps index to name to the first group with that name. The placeholder
                        // writes -1, so the previously stored id is cleared.
                        int idx = Integer.valueOf(param.getValueIndex());
                        // Choosing the placeholder writes -1. The name lookup below runs anyway
                        // and overwrites that only if some group carries the placeholder's name.
                        if (idx == 0) {
                            this.settings.writeInt(getSectionName(), param.getShortName(), -1);
                        }
                        String productGroupName = productGroupNames[idx];
                        for (int i = 0; i < productGroups.getCount(); i++) {
                            try {
                                if (productGroups.getName(i).equals(productGroupName)) {
                                    int id = ContextHolder.getInstance().getCode(productGroups.getId(i));
                                    this.settings.writeInt(getSectionName(), param.getShortName(), id);
                                    break;
                                }
                            } catch (ProductNameException | DataException ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else if (param.getShortName().equalsIgnoreCase("UnitId")) {
                        int idx = Integer.valueOf(param.getValueIndex());
                        // Same scheme as product groups: -1 for the placeholder, otherwise the
                        // unit code found by name.
                        if (idx == 0) {
                            this.settings.writeInt(getSectionName(), param.getShortName(), -1);
                        }
                        String unitName = unitNames[idx];
                        for (int i = 0; i < units.getCount(); i++) {
                            try {
                                if (units.getName(i).equals(unitName)) {
                                    int id = ContextHolder.getInstance().getCode(units.getId(i));
                                    this.settings.writeInt(getSectionName(), param.getShortName(), id);
                                    break;
                                }
                            } catch (DataException | UnitException ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else if (param.getShortName().equalsIgnoreCase("OwnPackageOwner")) {
                        int idx = Integer.valueOf(param.getValueIndex());
                        // Written as the raw list index, matching how loadValues reads it back.
                        this.settings.writeInt(getSectionName(), param.getShortName(), idx);
                    }
                    break;
                }

                case vt_Integer: {
                    // No integer parameter is defined here. If one is, the default itself must be
                    // numeric text, since Integer.valueOf is applied to it before parsing.
                    int value = ThreadUtils.parseInt(param.getValue(), Integer.valueOf(param.getDefaultValue()));
                    this.settings.writeInt(getSectionName(), param.getShortName(), value);
                    break;
                }

                default:
                    throw new RuntimeException(Messages.getBundle().getString("TFiscaltrustConfigurableDevice.Taki_typ_parametru_nie_jest_obslugiwany") + param.getType().toString()); // NOI18N    
            }
        } catch (ParamException ex) {
            // A checked ParamException from the settings writes is rethrown unchecked.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Zwraca nazwe klasy sterownika, ktory jest uzywany do konfiguracji.
     *
     * @return Nazwa klasy samego sterownika
     */
    @Override
    public String getCfgClassName() {
        return "Globkurier";
    }

    public static String getSectionName() {
        // Every read and write in this class uses this one section. It is static so other code can
        // address the same section without an instance.
        return "Globkurier";
    }

}
