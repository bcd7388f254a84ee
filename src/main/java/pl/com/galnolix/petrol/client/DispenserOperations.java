/*
 * Builds and holds the monitoring operation definitions for dispenser actions. initOperations
 * creates eighteen definitions through MonitoringFactory.createNamedType, stores each in its own
 * static field and appends it to the static operations list. Every definition gets a distinct
 * numeric first argument from 120001 to 120018, a Polish description, the group text
 * "Dystrubytory", a label looked up in the Messages bundle, the shared dispensers label and
 * ApplicationTypes.PC_POS7_PETROL. getTypes returns the list as an array, and setTypes appends
 * further operation-kind definitions to the same list, so all instances share one set of
 * definitions.
 */
package pl.com.galnolix.petrol.client;

import java.util.ArrayList;

import unnamed.ParameterDefinition;
import unnamed.DefinitionType;
import unnamed.MonitoringFactory;
import unnamed.TypeHolder;
import unnamed.ApplicationTypes;
import unnamed.MonitoringLabels;

public class DispenserOperations implements TypeHolder {

    public static ParameterDefinition blockAllDispensers;
    public static ParameterDefinition forceLockDispenser;
    public static ParameterDefinition unlockAllDispensers;
    public static ParameterDefinition forceUnlockDispenser;
    public static ParameterDefinition extendQueueTemporarily;
    public static ParameterDefinition freeDispenser;
    public static ParameterDefinition changeFuelPrice;
    public static ParameterDefinition fuelForAmount;
    public static ParameterDefinition unprogramFuelAmount;
    public static ParameterDefinition reserveTransaction;
    public static ParameterDefinition removeQueuedTransaction;
    public static ParameterDefinition removeAllCashierTransactions;
    public static ParameterDefinition dispenserKeyPressed;
    public static ParameterDefinition lockAllKeyPressed;
    public static ParameterDefinition unlockAllKeyPressed;
    public static ParameterDefinition toggleClearKeyPressed;
    public static ParameterDefinition dayNightKeyPressed;
    public static ParameterDefinition programPriceSigns;
    /**
     * Shared by every instance. It holds the definitions in the order initOperations appends them,
     * followed by any that setTypes adds later. It is a raw list, so getTypes has to cast the
     * result of toArray.
     */
    static ArrayList operations = new ArrayList();

    /**
     * The first construction runs initOperations, which points the static fields at newly created
     * definitions.
     */
    public DispenserOperations() {
        if (blockAllDispensers == null) {
            initOperations();
        }
    }

    /**
     * Each call creates fresh definitions and appends all eighteen again, so a second call would
     * leave duplicates in operations. The constructor calls it only while blockAllDispensers is
     * null.
     */
    static void initOperations() {
        // One labels instance supplies dispensersLabel to every definition below, so all of them
        // share the same label.
        MonitoringLabels labels = new MonitoringLabels();

        // Dystrybutory

        blockAllDispensers = MonitoringFactory.createNamedType(
                120001, "Zablokowanie wszystkich dystrybutorów",
                "Dystrubytory",
                Messages.bundle().getString("TPetrolClientFactory.Zablokowanie_wszystkich_dystrybutorow"),
                labels.dispensersLabel,
                ApplicationTypes.PC_POS7_PETROL);
        // Appending right after each creation keeps the list order equal to the order of these
        // calls, so getTypes returns the definitions in this order.
        operations.add(blockAllDispensers);

        forceLockDispenser = MonitoringFactory.createNamedType(
                120002,
                "Bezwzględne zablokowanie dystrybutora", "Dystrubytory",
                Messages.bundle().getString("TPetrolClientFactory.Bezwzględne_zablokowanie_dystrybutora"),
                labels.dispensersLabel, ApplicationTypes.PC_POS7_PETROL);
        operations.add(forceLockDispenser);

        unlockAllDispensers = MonitoringFactory.createNamedType(
                120003,
                "Odblokowanie wszystkich dystrybutorów",
                "Dystrubytory",
                Messages.bundle().getString("TPetrolClientFactory.Odblokowanie_wszystkich_drystrybutorow"),
                labels.dispensersLabel,
                ApplicationTypes.PC_POS7_PETROL);
        operations.add(unlockAllDispensers);

        forceUnlockDispenser = MonitoringFactory.createNamedType(
                120004,
                "Bezwględne odblokowanie dystrybutora",
                "Dystrubytory",
                Messages.bundle().getString("TPetrolClientFactory.Bezwzgledne_odblokowanie_dystrybutora"),
                labels.dispensersLabel,
                ApplicationTypes.PC_POS7_PETROL);
        operations.add(forceUnlockDispenser);

        freeDispenser = MonitoringFactory.createNamedType(
                120005,
                "Uwolnienie dystrybutora",
                "Dystrubytory",
                Messages.bundle().getString("TPetrolClientFactory.Uwolnienie_dystrybutora"),
                labels.dispensersLabel,
                ApplicationTypes.PC_POS7_PETROL);
        operations.add(freeDispenser);

        changeFuelPrice = MonitoringFactory.createNamedType(
                120006,
                "Polecenie zmiany ceny paliwa",
                "Dystrubytory",
                Messages.bundle().getString("TPetrolClientFactory.Polecenie_zmiany_ceny_paliwa"),
                labels.dispensersLabel,
                ApplicationTypes.PC_POS7_PETROL);
        operations.add(changeFuelPrice);

        fuelForAmount = MonitoringFactory.createNamedType(
                120007,
                "Polecenie nalania paliwa za określoną kwotę",
                "Dystrubytory",
                Messages.bundle().getString("TPetrolClientFactory.Polecenie_nalania_paliwa_za_okreslona_kwote"),
                labels.dispensersLabel,
                ApplicationTypes.PC_POS7_PETROL);
        operations.add(fuelForAmount);

        reserveTransaction = MonitoringFactory.createNamedType(
                120008,
                "Rezerwacja lub derezerwacja transakcji",
                "Dystrubytory",
                Messages.bundle().getString("TPetrolClientFactory.Rezerwacja_lub_derezerwacja_transakcji"),
                labels.dispensersLabel,
                ApplicationTypes.PC_POS7_PETROL);
        operations.add(reserveTransaction);

        removeQueuedTransaction = MonitoringFactory.createNamedType(
                120009,
                "Usunięcie transakcji kolejkowej",
                "Dystrubytory",
                Messages.bundle().getString("TPetrolClientFactory.Usuniecie_transakcji_kolejkowej"),
                labels.dispensersLabel,
                ApplicationTypes.PC_POS7_PETROL);
        operations.add(removeQueuedTransaction);

        removeAllCashierTransactions = MonitoringFactory.createNamedType(
                120010,
                "Usunięcie wszystkich transakcji wydanych przez kasę",
                "Dystrubytory",
                Messages.bundle().getString("TPetrolClientFactory.Usuniecie_wszystkich_transakcji_wydanych_przez_kase"),
                labels.dispensersLabel,
                ApplicationTypes.PC_POS7_PETROL);
        operations.add(removeAllCashierTransactions);

        dispenserKeyPressed = MonitoringFactory.createNamedType(
                120011,
                "Naciśnięcie klawisza dystrybutora",
                "Dystrubytory",
                Messages.bundle().getString("TPetrolClientFactory.Nacisniecie_klawisza_dystrybutora"),
                labels.dispensersLabel,
                ApplicationTypes.PC_POS7_PETROL);
        operations.add(dispenserKeyPressed);

        lockAllKeyPressed = MonitoringFactory.createNamedType(
                120012,
                "Naciśnięcie klawisza blokady wszystkich dystrybutorów",
                "Dystrubytory",
                Messages.bundle().getString("TPetrolClientFactory.Nacisniecie_klawisza_blokady_wszystkich_dystrybutorow"),
                labels.dispensersLabel,
                ApplicationTypes.PC_POS7_PETROL);
        operations.add(lockAllKeyPressed);

        unlockAllKeyPressed = MonitoringFactory.createNamedType(
                120013,
                "Naciśnięcie klawisza zwolnienia blokady wszystkich dystrybutorów",
                "Dystrubytory",
                Messages.bundle().getString("TPetrolClientFactory.Nacisniecie_klawisza_zwolnienei_blokady_wszystkich_dystrybutorow"),
                labels.dispensersLabel,
                ApplicationTypes.PC_POS7_PETROL);
        operations.add(unlockAllKeyPressed);

        toggleClearKeyPressed = MonitoringFactory.createNamedType(
                120014,
                "Naciśnięcie klawisza odznaczającego klawisze toggle",
                "Dystrubytory",
                Messages.bundle().getString("TPetrolClientFactory.Nacisniecie_klawisza_odznaczajacego_klawisza_toggle"),
                labels.dispensersLabel,
                ApplicationTypes.PC_POS7_PETROL);
        operations.add(toggleClearKeyPressed);

        dayNightKeyPressed = MonitoringFactory.createNamedType(
                120015,
                "Naciśnięcie klawisza przełączającego tryb dzienny i nocny",
                "Dystrubytory",
                Messages.bundle().getString("TPetrolClientFactory.Nacisniecie_klawisza_przelaczajacego_tryb_dzienny_i_nocny"),
                labels.dispensersLabel,
                ApplicationTypes.PC_POS7_PETROL);
        operations.add(dayNightKeyPressed);

        // Although this field is declared fifth, it is created sixteenth with 120016. The list
        // follows the order of these calls, not the order of the field declarations.
        extendQueueTemporarily = MonitoringFactory.createNamedType(
                120016,
                "Tymczasowe wydłużenie kolejki dystrybutora",
                "Dystrubytory",
                Messages.bundle().getString("TPetrolClientFactory.Tymczasowe_wydluzenie_kolejki"),
                labels.dispensersLabel,
                ApplicationTypes.PC_POS7_PETROL);
        operations.add(extendQueueTemporarily);

        programPriceSigns = MonitoringFactory.createNamedType(
                120017,
                "Polecenie zarogramowania pylonów cenowych",
                "Dystrubytory",
                Messages.bundle().getString("TPetrolClientFactory.Programowanie_pylonow"),
                labels.dispensersLabel,
                ApplicationTypes.PC_POS7_PETROL);
        operations.add(programPriceSigns);

        // This last definition, with 120018, is appended after programPriceSigns, so it is the
        // eighteenth entry that initOperations adds.
        unprogramFuelAmount = MonitoringFactory.createNamedType(
                120018,
                "Polecenie odprogramowania nalewy za kwotę",
                "Dystrubytory",
                Messages.bundle().getString("TPetrolClientFactory.Rezerwacja_lub_derezerwacja_transakcji"),
                labels.dispensersLabel,
                ApplicationTypes.PC_POS7_PETROL);
        operations.add(unprogramFuelAmount);
    }

    @Override
    public ParameterDefinition[] getTypes() {
        // The array is allocated at the list's exact size, so toArray fills it and returns it.
        // Callers get a new array each time; replacing its slots leaves the list unchanged,
        // although the definitions themselves are shared.
        return (ParameterDefinition[]) operations.toArray(new ParameterDefinition[operations.size()]);
    }

    @Override
    public void setTypes(ParameterDefinition[] types) {
        // Only definitions whose kind is OperationType are appended; other kinds are skipped.
        // Nothing is cleared or de-duplicated, so passing definitions already in the list adds
        // them twice. A null array, or a null element, throws NullPointerException.
        for (ParameterDefinition type : types) {
            if (type.getKind() == DefinitionType.OperationType) {
                operations.add(type);
            }
        }
    }
}
