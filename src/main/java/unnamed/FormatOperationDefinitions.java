/*
 * Defines three named monitoring types for adding, deleting and editing a code format, coded 80001
 * to 80003, all in the lists group, and returns them through the holder interface. As in the other
 * definition classes, the fields and list are static. The first constructor call runs defineAll,
 * and later calls see addFormat set and skip it. setTypes appends operation-type definitions to
 * the same shared list.
 */
package unnamed;

import java.util.ArrayList;

public class FormatOperationDefinitions implements TypeHolder {
    
    public static ParameterDefinition addFormat;
    public static ParameterDefinition deleteFormat;
    public static ParameterDefinition editFormat;
    
    static ArrayList definitions = new ArrayList();
    
    public FormatOperationDefinitions() {
        if (addFormat == null) {
            defineAll();
        }
    }
    
    static void defineAll() {
        // One labels object supplies the same listsLabel to all three definitions.
        MonitoringLabels labels = new MonitoringLabels();
        
        addFormat = MonitoringFactory.createNamedType(
                80001,
                "Dodanie formatu kodu",
                "Wykazy",
                Translations.getBundle().getString("JVEBarcodeFactory.Dodanie_formatu_kodu"),
                labels.listsLabel,
                null
        );
        
        definitions.add(addFormat);
        
        deleteFormat = MonitoringFactory.createNamedType(
                80002,
                "Usunięcie formatu kodu",
                "Wykazy",
                Translations.getBundle().getString("JVEBarcodeFactory.Usuniecie_formatu_kodu"),
                labels.listsLabel,
                null
        );
        
        definitions.add(deleteFormat);
        
        editFormat = MonitoringFactory.createNamedType(
                80003,
                "Edycja formatu kodu",
                "Wykazy",
                Translations.getBundle().getString("JVEBarcodeFactory.Edycja_formatu_kodu"),
                labels.listsLabel,
                null
        );
        
        definitions.add(editFormat);
    }

    @Override
    public ParameterDefinition[] getTypes() {
        ParameterDefinition[] arr = new ParameterDefinition[definitions.size()];
        arr = (ParameterDefinition[]) definitions.toArray(arr);
        return arr;
    }

    @Override
    public void setTypes(ParameterDefinition[] definitions) {
        for(ParameterDefinition def : definitions) {
            // Only OperationType definitions are kept, appended after the three built-in ones.
            if(def.getKind()==DefinitionType.OperationType) {
                this.definitions.add(def);
            }
        }
    }

    
}
