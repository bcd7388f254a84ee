/*
 * Holds one foreign-currency session's formatted name, total and cash strings for printing.
 */
package pl.com.galnolix.pcpos7.application.main;

class ForeignCurrencyRow {

    public String name;
    public String total;
    public String cash;
    final DrawerStatusReport owner;

    ForeignCurrencyRow(DrawerStatusReport owner) {
        this.owner = owner;
    }
}
