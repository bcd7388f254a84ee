/*
 * Exposes a settings page as an IConfigurableDevice. It defines parameters for the server address,
 * location id, API key, sync interval, operator, tip barcode and three payment-form mappings,
 * reads their values from one section of a DeviceDescriptor, and writes edited values back. The
 * constructor must fetch the operator list and payment forms before createParams, which builds
 * list labels from them, and before loadParams, which maps stored codes to list positions. Each
 * indexed list reserves position 0 for nothing chosen: position i+1 stands for item i, and the
 * stored value is that item's code, or 0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.logging.Level;

import pl.com.galnolix.configurable.IConfigurableDevice;
import pl.com.galnolix.configurable.ISingleParamDef;
import pl.com.galnolix.configurable.SingleParamDefFactory;
import pl.com.galnolix.pcpos7.application.main.PosApplication;

public class RestimoConfigurableDevice implements IConfigurableDevice {

    /**
     * Parameter definitions in creation order, which is also the order getCfgParams returns;
     * loadParams fills each one in place.
     */
    protected final ArrayList params = new ArrayList();

    private String[] operatorNames = null;
    private String[] paymentFormNames = null;
    private OperatorList operatorList = null;
    /**
     * Null until an operator is matched on load or chosen through updateParam.
     */
    private Boolean operatorAssigned = null;
    private DeviceDescriptor settings;
    private ISingleParamDef operatorParam;

    // formy płatności
    PaymentFormDefinition[] paymentForms = null;

    private ISingleParamDef cashParam;
    private ISingleParamDef cardParam;
    private ISingleParamDef onlineParam;
    /**
     * The LocationId as last loaded or saved; updateParam compares against it to detect a change.
     */
    private String locationId = null;

    public RestimoConfigurableDevice(DeviceDescriptor devsett) {
        settings = devsett;
        operatorList = PosApplication.getServices().getOperatorService().getOperatorList();
        paymentForms = ServiceLocator.getInstance().getPaymentFormService().getPaymentForms();
        createParams();
        loadParams();
    }

    protected void createParams() {
        ISingleParamDef def = SingleParamDefFactory.createSingleParamDef(
                "COM_Host",
                ISingleParamDef.ParamValueType.vt_String,
                "Adres serwera",
                "https://public-api.integrations.restimo.com",
                0, 0, true);
        params.add(def);
        ISingleParamDef locid = SingleParamDefFactory.createSingleParamDef(
                "LocationId",
                ISingleParamDef.ParamValueType.vt_String,
                "ID lokalizacji",
                "",
                0, 0);
        params.add(locid);
        ISingleParamDef apikey = SingleParamDefFactory.createSingleParamDef(
                "APIKey",
                ISingleParamDef.ParamValueType.vt_StringPassword,
                "Sekret lokalizacji (API Key)",
                "",
                0, 0);
        params.add(apikey);
        ISingleParamDef syncdelay = SingleParamDefFactory.createSingleParamDef(
                "SynchronizationDelay",
                ISingleParamDef.ParamValueType.vt_Integer,
                "Czas pomiędzy synchronizacjami z API (sek.)",
                "60",
                1, 360000);
        params.add(syncdelay);
        // If building the operator list fails, a warning is logged and the operator parameter is
        // left out, while the later parameters are still created.
        try {
            // One extra slot holds the not-chosen label at position 0; for example, 3 operators
            // give 4 names.
            operatorNames = new String[operatorList.size() + 1];
            operatorNames[0] = "*NIE WYBRANO*";
            for (int i = 1; i < operatorList.size() + 1; i++) {
                operatorNames[i] = getOperatorName(i - 1);
            }
            operatorParam = SingleParamDefFactory.createSingleParamDef(
                    "OperatorId",
                    ISingleParamDef.ParamValueType.vt_IndexedList,
                    "Operator, do którego będą przypisywane zamówienia",
                    "",
                    operatorNames);
            params.add(operatorParam);

        } catch (Exception retex) {
            retex.printStackTrace();
            PosApplication.getLogger().log(Level.WARNING, retex.getMessage());
        }

        ISingleParamDef barcode = SingleParamDefFactory.createSingleParamDef(
                "TipBarcode",
                ISingleParamDef.ParamValueType.vt_String,
                "Kod kreskowy usługi - napiwek",
                "",
                0, 0, true
        );
        params.add(barcode);

        // A failure here logs a warning and skips the remaining payment mappings; any already
        // added stay in the list.
        try {
            paymentFormNames = new String[paymentForms.length + 1];
            paymentFormNames[0] = "*NIE WYBRANO*";
            for (int i = 1; i < paymentForms.length + 1; i++) {
                paymentFormNames[i] = paymentForms[i - 1].getName();
            }
            cashParam = SingleParamDefFactory.createSingleParamDef(
                    "MapPaymentFormCash",
                    ISingleParamDef.ParamValueType.vt_IndexedList,
                    "Mapowanie form płatności - Gotówka",
                    "",
                    paymentFormNames);
            params.add(cashParam);
            cardParam = SingleParamDefFactory.createSingleParamDef(
                    "MapPaymentFormCard",
                    ISingleParamDef.ParamValueType.vt_IndexedList,
                    "Mapowanie form płatności - Karta",
                    "",
                    paymentFormNames);
            params.add(cardParam);
            onlineParam = SingleParamDefFactory.createSingleParamDef(
                    "MapPaymentFormOnline",
                    ISingleParamDef.ParamValueType.vt_IndexedList,
                    "Mapowanie form płatności - ONLINE",
                    "",
                    paymentFormNames);
            params.add(onlineParam);
        } catch (Exception retex) {
            retex.printStackTrace();
            PosApplication.getLogger().log(Level.WARNING, retex.getMessage());
        }
    }

    /**
     * Builds the first name, a space and the last name, skipping blank parts, and uses the login
     * only when both are blank. With only a first name, the result keeps a trailing space.
     */
    public String getOperatorName(int num) {
        String first = operatorList.getFirstName(num);
        String last = operatorList.getLastName(num);
        String s = "";
        if (first != null && !first.isBlank()) {
            s = first + " ";
        }
        if (last != null && !last.isBlank()) {
            s += last;
        }
        if (s.isBlank()) {
            s = operatorList.getLogin(num);
        }
        return s;
    }

    private void loadParams() {
        // Each definition's type chooses how its value is read; any type other than the four
        // handled stops loading with a RuntimeException.
        for (Iterator iterator = params.iterator(); iterator.hasNext(); ) {
            ISingleParamDef param = (ISingleParamDef) iterator.next();

            switch(param.getType()) {
                case vt_String:
                case vt_StringPassword: {
                    // A key with no stored value falls back to the definition's default, for
                    // example an empty location id.
                    String value = settings.getString(getSectionName(), param.getShortName(), param.getDefaultValue());
                    param.setValue(value);
                    if (param.getShortName().equalsIgnoreCase("LocationId")) {
                        locationId = value;
                    }
                    break;
                }
                case vt_Integer: {
                    // The default text is parsed first, so a definition whose default is not an
                    // integer throws NumberFormatException here.
                    int v = Integer.valueOf(param.getDefaultValue());
                    param.setValue(String.valueOf(settings.getInt(getSectionName(), param.getShortName(), v)));
                    break;
                }
                case vt_IndexedList: {
                    if (param.getShortName().equalsIgnoreCase("OperatorId")) {
                        // -1 marks no stored value; any code of 0 or below leaves the list at
                        // position 0.
                        int opId = settings.getInt(getSectionName(), param.getShortName(), -1);
                        if (opId > 0) {
                            for (int i = 0; i < operatorList.size(); i++) {
                                try {
                                    // Matching is by code, not list position, so a saved choice
                                    // still finds its operator if the list order changes. A lookup
                                    // error skips only that operator.
                                    if (ContextHolder.getInstance().getCode(operatorList.getId(i)) == opId) {
                                        param.setValueIndex(i + 1);
                                        operatorAssigned = true;
                                        break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Without a match the list shows not chosen, and operatorAssigned keeps
                        // the value it had.
                        if (operatorAssigned == null || operatorAssigned != true) {
                            param.setValueIndex(0);
                        }
                    } else if (param.getShortName().equalsIgnoreCase("MapPaymentFormCash") ||
                               param.getShortName().equalsIgnoreCase("MapPaymentFormCard") ||
                               param.getShortName().equalsIgnoreCase("MapPaymentFormOnline")) {
                        // Reset first, so an unknown or absent code leaves the mapping at not
                        // chosen. For example, stored code 7 held by paymentForms[2] selects
                        // position 3.
                        param.setValueIndex(0);
                        int pmId = settings.getInt(getSectionName(), param.getShortName(), -1);
                        if (pmId > 0) {
                            for (int i = 0; i < paymentForms.length; i++) {
                                try {
                                    if (ContextHolder.getInstance().getCode(paymentForms[i].getId()) == pmId) {
                                        param.setValueIndex(i + 1);
                                        break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    break;
                }
                default:
                    throw new RuntimeException("Taki typ parametru nie jest obslugiwany" + param.getType().toString());
            }
        }

    }

    public void selectOperator(ISingleParamDef param, String opName) {
        // Compares against the displayed labels: duplicate names resolve to the last match, and an
        // unknown name leaves the index unchanged.
        for (int i = 0; i < operatorNames.length; i++) {
            if (operatorNames[i].equals(opName)) {
                param.setValueIndex(i);
            }
        }
    }

    @Override
    public ISingleParamDef[] getCfgParams() {
        // Returns a new array on each call, in creation order.
        return (ISingleParamDef[]) params.toArray(new ISingleParamDef[params.size()]);
    }

    public boolean isOperatorAssigned() {
        // False only after updateParam saved position 0 for the operator; null, before any match
        // or save, counts as assigned.
        return operatorAssigned == null || (operatorAssigned == true);
    }

    @Override
    public void updateParam(ISingleParamDef param) {
        try {
            switch (param.getType()) {
                case vt_String:
                case vt_StringPassword:
                    // Values are trimmed before saving, so the stored and compared location id has
                    // no outer spaces.
                    settings.setString(getSectionName(), param.getShortName(), param.getValue().trim());
                    // When LocationId changes from the last loaded or saved value, the shared last
                    // sync date is reset to its earliest value.
                    if (param.getShortName().equalsIgnoreCase("LocationId") && !locationId.equalsIgnoreCase(param.getValue().trim())) {
                        try {
                            // A parse failure is only printed; locationId is still updated below,
                            // so the reset is not tried again for this value.
                            PosApplication.getSyncState().setLastSyncDate(DateFormatter.parse("19700101000000000"));
                        } catch (DateParseException e) {
                            e.printStackTrace();
                        }
                        locationId = param.getValue().trim();
                    }
                    break;
                case vt_Integer: {
                    // The entered text is parsed with the definition's default passed to
                    // ThreadUtils.parseInt as the second argument.
                    int val = ThreadUtils.parseInt(param.getValue(), Integer.valueOf(param.getDefaultValue()));
                    settings.setInt(getSectionName(), param.getShortName(), val);
                    break;
                }
                case vt_IndexedList: {
                    if (param.getShortName().equalsIgnoreCase("OperatorId")) {
                        try {
                            int opId;
                            // Position p above 0 stores the code of operator p-1; position 0
                            // stores 0 and marks no operator.
                            if (param.getValueIndex() > 0) {
                                opId = ContextHolder.getInstance().getCode(operatorList.getId(param.getValueIndex() - 1));
                                operatorAssigned = true;
                            } else {
                                opId = 0;
                                operatorAssigned = false;
                            }
                            settings.setInt(getSectionName(), param.getShortName(), opId);
                        } catch (UnsupportedOperationException | NoSuchElementException | DataException | OperatorListException ex) {
                            ex.printStackTrace();
                        }
                    } else if (param.getShortName().equalsIgnoreCase("MapPaymentFormCash") ||
                               param.getShortName().equalsIgnoreCase("MapPaymentFormCard") ||
                               param.getShortName().equalsIgnoreCase("MapPaymentFormOnline")) {
                        try {
                            int pmId;
                            if (param.getValueIndex() > 0) {
                                // Same shift as the operator list: position p stores the code of
                                // paymentForms[p-1].
                                pmId = ContextHolder.getInstance().getCode(paymentForms[param.getValueIndex() - 1].getId());
                            } else {
                                pmId = 0;
                            }
                            settings.setInt(getSectionName(), param.getShortName(), pmId);
                        } catch (SettingsException ex) {
                            // Rethrown so the outer handler turns a failed settings write into a
                            // RuntimeException, unlike other errors, which are only printed.
                            throw ex;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;
                }
                default:
                    // This is not a SettingsException, so it leaves the method unwrapped.
                    throw new RuntimeException("Taki typ parametru nie jest obslugiwany" + param.getType().toString());
            }
        } catch (SettingsException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public String getCfgDeviceName() {
        return "RestimoRestHub";
    }

    @Override
    public String getCfgDeviceUniqueName() {
        return "RestimoRestHub";
    }

    @Override
    public String getCfgDeviceDescription() {
        return "RestimoRestHub";
    }

    @Override
    public String getCfgClassName() {
        return "RestimoRestHub";
    }

    /**
     * Section key for every settings read and write here; changing it makes loadParams read a
     * different section from the one existing values were saved in.
     */
    public static String getSectionName() {
        return "RestimoRestHub";
    }
}
