/*
 * Registers one table-type parameter definition, created once in the static initializer, and
 * returns it through the store interface along with any table-name definitions added later; all
 * instances share the one static list.
 */
package unnamed;

import java.util.ArrayList;

public class BarcodeFormatTableDefinitions implements TypeStore {
    
    public static final ParameterDefinition barcodeFormatTable;

    static ArrayList definitions = new ArrayList();

    static {
        barcodeFormatTable = MonitoringFactory.createTableType(
                81001,
                "BarcodeFormat",
                "KodWazony",
                new String[]{"BarcodeFormatId"},
                new String[]{"KWId"},
                new String[]{"ExternalId"}
        );
        definitions.add(barcodeFormatTable);
    }

    @Override
    public ParameterDefinition[] getTypes() {
        ParameterDefinition[] arr = new ParameterDefinition[definitions.size()];
        arr = (ParameterDefinition[]) definitions.toArray(arr);
        return arr;
    }

    /**
     * Keeps only definitions whose kind is TableName and appends them to the shared static list;
     * passing the same definition twice stores it twice.
     */
    @Override
    public void setTypes(ParameterDefinition[] definitions) {
        for(ParameterDefinition def : definitions) {
            if(def.getKind()==DefinitionType.TableName) {
                this.definitions.add(def);
            }
        }
    }

}
