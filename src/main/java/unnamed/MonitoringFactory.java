/*
 * Static entry points for the monitoring module. createApplication checks the application kind,
 * installs a configured monitor in the shared static field, then delegates to a builder. Other
 * methods create typed parameter definitions, including table types parsed from a key=value
 * string, and operations stamped with the current time. convertRecords rebuilds operations from
 * query rows: the first row for an OperationId creates the operation and later rows append changes
 * to its ChangeSet.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Fabryka używana do tworzenia obiektów związanych z modułem monitoringu.
 */
public class MonitoringFactory {

    // Obiekt fabryki
    public static Factory defaultFactory = new DefaultFactory();
    // Obiekt monitora
    public static Monitor monitor = new NullMonitor();

    /**
     * Tworzy aplikację na podstawie przekazanych parametrów.
     */
    public static MonitoringApplication createApplication(Context context,
            ParameterDefinition appType,
            TypeStore typeStore,
            TypeHolder typeHolder,
            ParameterDefinition[] types,
            TypeProvider typeProvider,
            TypeRegistry typeRegistry,
            AppLogger logger ) throws MonitoringException {

        // appType is cast to ApplicationType below, so any other kind is rejected here with a
        // MonitoringException whose message ends with the offending kind.
        if( appType.getKind() != DefinitionType.ApplType ) {
            throw new MonitoringException( TMonMessages.getInstance().getString( "TFactoryMonitoring.Argument_appType_nie_jest_obiektem_definiujacym_typ_aplikacji" ) + appType.getKind().toString() );
        }

        // configure runs before the builder, so the shared monitor is replaced even if building
        // then throws.
        configure( typeHolder, typeProvider, typeRegistry );
        return new ApplicationBuilder( context, (ApplicationType) appType, typeStore, typeHolder, types, typeProvider, typeRegistry, logger ).build();
    }
    /**
     * Konfiguruje moduł monitoringu. Przypisuje przekazane parametry
     */
    public static void configure( TypeHolder typeHolder, TypeProvider typeProvider, TypeRegistry typeRegistry ) {
        // Each call overwrites the shared static monitor, dropping the previous one; the last
        // caller's holder, provider and registry win.
        monitor = new ConfiguredMonitor( typeHolder, typeProvider, typeRegistry );
    }

    public static Factory createDefaultFactory() {
        // Returns a fresh instance, separate from the shared defaultFactory field.
        return new DefaultFactory();
    }

    public static ParameterDefinition createNamedType(
            int id,
            String name,
            String label,
            String desc,
            String closure,
            ParameterDefinition parent ) {

        return new NamedType( id, name, label, desc, closure, parent );
    }

    /**
     * Nazwa jest skracana do 3 znaków; nazwa krótsza niż 3 znaki jest zastępowana przez "---".
     */
    public static ParameterDefinition createShortCodeType(
            int id,
            String name,
            String label,
            String desc ) {

        // Names of three or more characters keep only their first three; for example "Checkout"
        // becomes "Che" and "POS" stays "POS", while null or "ab" becomes "---".
        String shortName = null;
        if( name != null && name.length() >= 3 ) {
            if( name.length() > 3 ) {
                shortName = name.substring( 0, 3 );
            }
            else {
                shortName = name;
            }
        }
        else {
            shortName = "---";
        }

        return new ShortCodeType( id, shortName, label, desc );
    }

    public static ParameterDefinition createApplType( int id, String name, String version ) {

        return new ApplicationType( id, name, version );
    }

    public static ParameterDefinition createModuleType( int id, String name, String version ) {

        return new ModuleType( id, name, version );
    }

    public static ParameterDefinition createTableType(
            int id,
            String table,
            String extTable,
            String[] colIds,
            String[] extIds,
            String[] extIdVals ) {

        // colIds must be non-null because Arrays.asList is given it directly; extIds and extIdVals
        // may be null and then yield empty lists. All three are copied into new mutable lists.
        ArrayList colIdList = new ArrayList( Arrays.asList( colIds ) );

        ArrayList extIdList = extIds == null ? new ArrayList() : new ArrayList( Arrays.asList( extIds ) );
        ArrayList extIdValList = extIdVals == null ? new ArrayList(): new ArrayList( Arrays.asList( extIdVals ) );
        return new TableType( id, table, extTable, colIdList, extIdList, extIdValList );
    }

    /**
     * Parsuje typ table z przekazanegon stringa, i zwraca utworzony obiekt typu
     * table z podanym identyfikatorem id.
     */
    public static ParameterDefinition parseTableType( int id, String type ) {

        // Określenie nazwy pola, nazwy tabelii id pola dla naszego typu
        String parsedTableType[] = type.split( ";" );
        // Defaults used when a key is absent from the string: empty table names and empty id
        // arrays.
        String modtable = "";
        String extmodtable = "";
        String[] columnsIds = new String[0];
        String[] extColumnsIds = new String[0];
        String[] extColumnValues = new String[0];

        for( String element : parsedTableType ) {

            // For example "Table=T1;ColId=a,b" gives table "T1" and columns ["a","b"], with the
            // other fields left at their defaults. Unknown keys are ignored and a repeated key
            // overwrites the earlier value. A known key with no value, such as "Table" or
            // "Table=", splits to one element, so reading param[1] throws
            // ArrayIndexOutOfBoundsException.
            String[] param = element.split( "=" );
            if( param[ 0 ].equals( "Table" ) ) {
                modtable = param[ 1 ];
            }
            else if( param[ 0 ].equals( "ExtTable" ) ) {
                extmodtable = param[ 1 ];
            }
            else if( param[ 0 ].equals( "ColId" ) ) {
                columnsIds = param[ 1 ].split( "," );
            }
            else if( param[ 0 ].equals( "ExtId" ) ) {
                extColumnsIds = param[ 1 ].split( "," );
            }
            else if( param[ 0 ].equals( "ExtIdVal" ) ) {
                extColumnValues = param[ 1 ].split( "," );
            }
        }
        return createTableType( id, modtable, extmodtable, columnsIds, extColumnsIds, extColumnValues );
    }

    /**
     * Tworzy obiekt operacja, a bazie przekazanych parametrów.
     *
     * @return Obiekt operacja
     */
    public static Operation createOperation( DocumentHeader posid,
            DocumentHeader operatorid,
            ParameterDefinition appType,
            ParameterDefinition moduleType,
            ParameterDefinition operationType,
            String additionalDesc ) throws MonitoringException {

        // Only definitions of kind OperationType are accepted; anything else raises
        // MonitoringException naming the kind received.
        if( operationType.getKind() != DefinitionType.OperationType ) {
            throw new MonitoringException( TMonMessages.getInstance().getString( "TFactoryMonitoring.Przekazany_obiekt_rodzaju_operacji_jest_niewlasciwego_typu" ) + operationType.getKind().toString() );
        }

        // The time is taken when the operation is created, not supplied by the caller; compare
        // convertRecords, which reads it from the row.
        DateTime operationTime = DateFormatter.now();
        return new OperationImpl( posid, operatorid, appType, moduleType, operationType, operationTime, additionalDesc );
    }

    /**
     * Tworzy obiekt operacja, a bazie przekazanych parametrów.
     *
     * @return Obiekt operacja
     */
    public static Operation createOperationWithPos(
            DocumentHeader posid,
            DocumentHeader operatorid,
            ParameterDefinition appType,
            ParameterDefinition moduleType,
            DocumentHeader modItemId,
            ParameterDefinition tableType,
            ParameterDefinition operationType,
            String additionalDesc ) throws MonitoringException {

        // Same kind check as createOperation; this variant also records the affected item header
        // and its table type.
        if( operationType.getKind() != DefinitionType.OperationType ) {
            throw new MonitoringException( TMonMessages.getInstance().getString( "TFactoryMonitoring.Przekazany_obiekt_rodzaju_operacji_jest_niewlasciwego_typu" ) + operationType.getKind().toString() );
        }

        DateTime operationTime = DateFormatter.now();
        return new OperationImpl( posid, operatorid, appType, moduleType, operationType, operationTime, additionalDesc, modItemId, tableType );
    }

    /**
     * Tworzy obiekt operacja, a bazie przekazanych parametrów.
     *
     * @return Obiekt operacja
     */
    public static Operation createOperationWithChanges(
            DocumentHeader posid,
            DocumentHeader operatorid,
            ParameterDefinition appType,
            ParameterDefinition moduleType,
            DocumentHeader modItemId,
            ParameterDefinition tableType,
            ParameterDefinition operationType,
            String additionalDesc,
            ChangeSet changeSet ) throws MonitoringException {

        // Same kind check again; this variant also hands the given change set to the operation.
        if( operationType.getKind() != DefinitionType.OperationType ) {
            throw new MonitoringException( TMonMessages.getInstance().getString( "TFactoryMonitoring.Przekazany_obiekt_rodzaju_operacji_jest_niewlasciwego_typu" ) + operationType.getKind().toString() );
        }

        DateTime operationTime = DateFormatter.now();
        return new OperationImpl( posid, operatorid, appType, moduleType, operationType, operationTime, additionalDesc, changeSet, modItemId, tableType );
    }

    /**
     * Konwertuje przekazany cursor zawierający wynik zapytania do obiektów
     * typu operacja i zwraca go w tablicy.
     * @return Tablica ze zdarzeniami
     */
    public static Operation[] convertRecords(
            RecordCursor cRecordsList,
            DocumentIndex docIndex,
            TypeLookup typeLookup ) throws MonitoringException {

        // Keyed by the boxed operation id, so rows for one operation need not be adjacent in the
        // cursor.
        HashMap operationMap = new HashMap();

        try {
            while( cRecordsList.hasNext() ) {

                DataRow document = cRecordsList.next();



                // Each row carries the id of the operation it belongs to; one operation with
                // several changes arrives as several rows.
                int operationId = document.getNumber( "OperationId" ).intValue();
                // Jeżeli istnieje już operacja o podanym id, to należy dodać kolejny
                // element zmiany
                if( operationMap.containsKey( operationId ) ) {

                    // Every value in the map is created below as OperationImpl, which makes this
                    // cast hold.
                    ChangeSet changeSet = ((OperationImpl) operationMap.get( operationId )).getChangeSet();

                    // Dodanie do tabeli zmian nowy element w zależności czy
                    // trzymane wartości to stringi czy liczby.

            if( document.has("ValBeforeTxt")&& document.getString( "ValBeforeTxt" )!=null ) {
                        {
                            // A text change is taken when ValBeforeTxt is present and non-null;
                            // otherwise a numeric change when ValBeforeNum is; a row with neither
                            // adds nothing. Unlike the first-row branch, modItemId is not checked
                            // here.
                            changeSet.addTextChange( document.getString( "ValBeforeTxt" ),
                                    document.getString( "ValAfterTxt" ),
                                    typeLookup.findType(document.getNumber( "ValChangeTypeIdTxt" ).intValue()));
                        }
                    }
                    else if (document.has("ValBeforeNum")&& document.getNumber( "ValBeforeNum" ) != null)
                    {
                        changeSet.addNumberChange(
                                TNumbersFactory.createNumber(document.getNumber( "ValBeforeNum" )),
                                TNumbersFactory.createNumber(document.getNumber( "ValAfterNum" )),
                                typeLookup.findType(document.getNumber( "ValChangeTypeIdNum" ).intValue()));
                    }
                }
                else // Tworzenie nowej operacji
                {
                    // Pobranie informacji o pos-ie
                    DocumentHeader posid = document.getNumber( "posid" ).equals( new BigDecimal( -1 ) ) ?
                        null :
                        docIndex.getHeader( document.getNumber( "posid" ).intValue() );

                    // Pobranie informacji o operatorze
                    DocumentHeader operatorid = document.getNumber( "operatorid" ).equals( new BigDecimal( -1 ) ) ?
                        null :
                        docIndex.getHeader( document.getNumber( "operatorid" ).intValue() );

                    // Above, a posid or operatorid of -1 gives a null header. Types are resolved
                    // by id through typeLookup, and only the module type gets a fallback when the
                    // lookup returns null.
                    ParameterDefinition appType = typeLookup.findType(document.getNumber( "apptypeid" ).intValue());
                    ParameterDefinition pg = typeLookup.findType(document.getNumber( "moduletypeid" ).intValue());
                    if( pg == null ) {
                        pg = DefaultModules.UNKNOWN_MODULE;
                    }
                    ParameterDefinition operationType = typeLookup.findType(document.getNumber( "operationtypeid" ).intValue());
                    // The stored time is used, so rebuilt operations keep their original
                    // timestamp.
                    DateTime operationTime = DateFormatter.fromDate( document.getDate( "operationtime" ) );
                    String additionalDesc = document.getString( "additionaldesc" );
                        String modItemId = document.getString( "moditemid" );

                        DocumentHeader modItemIdHeader = null;
                        ParameterDefinition tableType = null;
                    ChangeSet changeSet = null;

                    // A null or "-1" modItemId means the operation has no item: header, table type
                    // and any change columns on this first row are all skipped.
                    if( modItemId != null && !modItemId.equals( "-1" ) ) {
                        // A value such as "12:3" resolves to the header for positions [12, 3].
                        modItemIdHeader = parsePosition( modItemId, docIndex );
                        tableType = typeLookup.findType(document.getNumber( "modtabletypeid" ).intValue());

                        // Przygotowanie tablicy ze zmianami dla danej operacji
                        if( document.has("ValBeforeTxt")&&document.getString( "ValBeforeTxt" )!=null ) {
                            String valbeforetxt = document.getString( "ValBeforeTxt" );
                            String valaftertxt = document.getString( "ValAfterTxt" );
                            int valchangetypeidtxt = document.getNumber( "ValChangeTypeIdTxt" ).intValue();

                            // A change set is created only when the row carries a change value.
                            changeSet = new ChangeSet();
                            changeSet.addTextChange( valbeforetxt, valaftertxt, typeLookup.findType(valchangetypeidtxt ));
                        }
                        else if( document.has( "ValBeforeNum")&&document.getNumber( "ValBeforeNum" )!=null )
                         {
                            INumber valbeforenum = TNumbersFactory.createNumber(document.getNumber( "ValBeforeNum" ));
                            INumber valafternum = TNumbersFactory.createNumber(document.getNumber( "ValAfterNum" ));
                            int valchangetypeidnum = document.getNumber( "ValChangeTypeIdNum" ).intValue();

                            changeSet = new ChangeSet();
                            changeSet.addNumberChange( valbeforenum, valafternum, typeLookup.findType(valchangetypeidnum));
                        }
                    }

                    // A null change set is replaced by an empty one, so later rows with the same
                    // id can always append to it.
                    Operation operation = new OperationImpl(
                            posid,
                            operatorid,
                            appType,
                            pg,
                            operationType,
                            operationTime,
                            additionalDesc,
                            changeSet == null ? new ChangeSet() : changeSet,
                            modItemIdHeader,
                            tableType );

                    operationMap.put( operationId, operation );
                }
            }
        }
        catch( Exception ex ) {
            // Any failure while reading or resolving a row, including parse errors and lookups,
            // aborts the whole conversion and is wrapped with a localized message, discarding
            // operations already built.
            throw new MonitoringException( TMonMessages.getInstance().getString( "TFactoryMonitoring.Blad_podczas_konwersji_rekordu_na_tablice_zdarzen" ), ex );
        }

        // The array order follows HashMap iteration, not the order of rows in the cursor.
        return (Operation[]) operationMap.values().toArray( new Operation[ operationMap.size() ] );
    }

    /**
     * Turns a colon-separated list of integers into a header lookup, with null meaning an empty
     * position path. For example "7:2" gives [7, 2]. A non-numeric part, or an empty string, makes
     * Integer.parseInt throw NumberFormatException.
     */
    public static DocumentHeader parsePosition( String modItemId, DocumentIndex docIndex ) {

        DocumentHeader modItemIdHeader = null;
        if( modItemId != null ) {
            // W bazie może być przechowywane kilka poiomów oddzielonych znakiem ":"
            String posStringArray[] = modItemId.split( ":" );
            int[] posIds = new int[posStringArray.length];
            for( int idx = 0; idx < posStringArray.length; idx++ ) {
                posIds[idx] = Integer.parseInt( posStringArray[idx] );
            }
            modItemIdHeader = docIndex.getHeader( posIds );
        }
        else {
            modItemIdHeader = docIndex.getHeader( new int[ 0 ] );
        }
        return modItemIdHeader;
    }
}
