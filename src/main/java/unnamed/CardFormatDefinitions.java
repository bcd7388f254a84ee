/*
 * Defines seven module-type monitoring parameters for changes to a card format, coded 82001 to
 * 82007, each with a fixed Polish name and a translated label, and returns them through the
 * registry interface. The definitions live in static fields and one static list shared by every
 * instance. The first constructor call fills them through defineAll, and later calls skip it
 * because cardFormatNameChange is already set. setTypes can append further value-change
 * definitions to the same list.
 */
package unnamed;

import java.util.ArrayList;

public class CardFormatDefinitions implements TypeRegistry {
        
    public static ParameterDefinition cardFormatNameChange;
    public static ParameterDefinition cardFormatPrefixChange;
    public static ParameterDefinition fixedPartLengthChange;
    public static ParameterDefinition pluSubgroupIdChange;
    public static ParameterDefinition checkDigitInCodeChange;
    public static ParameterDefinition variablePartChange;
    public static ParameterDefinition variablePartPrecisionChange;
    
    /**
     * Shared by all instances; getTypes copies it in order, so callers see creation order from
     * defineAll and then anything appended by setTypes.
     */
    static ArrayList definitions = new ArrayList();
    
    /**
     * Whether defineAll runs depends only on cardFormatNameChange, which is the first field
     * defineAll assigns.
     */
    public CardFormatDefinitions() {
        if (cardFormatNameChange == null) {
            defineAll();
        }
    }
    
    /**
     * Each definition is created, stored in its field and appended in turn, so the list order
     * follows the codes 82001 to 82007. The second argument is the fixed Polish name, and the
     * third is looked up by key in the translation bundle on each call.
     */
    static void defineAll() {
        cardFormatNameChange = MonitoringFactory.createModuleType(
                82001,
                "Zmiana nazwy formatu karty",
                Translations.getBundle().getString("JVEBarcodeFactory.Zmiana_nazwy_formatu_karty")
        );
        
        definitions.add(cardFormatNameChange);
        
        cardFormatPrefixChange = MonitoringFactory.createModuleType(
                82002,
                "Zmiana prefixu formatu karty",
                Translations.getBundle().getString("JVEBarcodeFactory.Zmiana_prefixu_formatu_karty")
        );
        
        definitions.add(cardFormatPrefixChange);
        
        fixedPartLengthChange = MonitoringFactory.createModuleType(
                82003,
                "Zmiana długości części stałej",
                Translations.getBundle().getString("JVEBarcodeFactory.Zmiana_dlugosci_czesci_salej")
        );
        
        definitions.add(fixedPartLengthChange);
        
        pluSubgroupIdChange = MonitoringFactory.createModuleType(
                82004,
                "Zmiana identyfikatora podgrupy PLU",
                Translations.getBundle().getString("JVEBarcodeFactory.Zmiana_identyfikatora_podgrupy_PLU")
        );
        
        definitions.add(pluSubgroupIdChange);
        
        checkDigitInCodeChange = MonitoringFactory.createModuleType(
                82005,
                "Zmiana czy dodatkowa cyfra kontrolna w środku kodu",
                Translations.getBundle().getString("JVEBarcodeFactory.Zmiana_czy_dodatkowa_cyfra_kontrolna_w_srodku_kodu")
        );
        
        definitions.add(checkDigitInCodeChange);
        
        variablePartChange = MonitoringFactory.createModuleType(
                82006,
                "Zmiana części zmiennej",
                Translations.getBundle().getString("JVEBarcodeFactory.Zmiana_czesci_zmiennej")
                
        );
        
        definitions.add(variablePartChange);
        
        variablePartPrecisionChange = MonitoringFactory.createModuleType(
                82007,
                "Zmiana precyzji części zmiennej",
                Translations.getBundle().getString("JVEBarcodeFactory.Zmiana_precyzji_czesci_zmiennej")
        );
        
        definitions.add(variablePartPrecisionChange);
    }

    /**
     * Copies the list into a new array sized to it, so callers can't change the list through the
     * result.
     */
    @Override
    public ParameterDefinition[] getTypes() {
        ParameterDefinition[] arr = new ParameterDefinition[definitions.size()];
        arr = (ParameterDefinition[]) definitions.toArray(arr);
        return arr;
    }

    /**
     * Keeps only ValChangeType definitions and appends them to the static list, so every
     * instance's getTypes returns them; duplicates are not filtered.
     */
    @Override
    public void setTypes(ParameterDefinition[] definitions) {
        for(ParameterDefinition def : definitions) {
            if(def.getKind()==DefinitionType.ValChangeType) {
                this.definitions.add(def);
            }
        }
    }

    
}
