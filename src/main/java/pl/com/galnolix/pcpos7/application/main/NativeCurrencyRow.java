/*
 * Holds one native payment form's formatted name and amount for printing.
 */
package pl.com.galnolix.pcpos7.application.main;

class NativeCurrencyRow {

    public String name;
    public String value;
    final DrawerStatusReport owner;

    NativeCurrencyRow(DrawerStatusReport owner) {
        this.owner = owner;
    }
}
