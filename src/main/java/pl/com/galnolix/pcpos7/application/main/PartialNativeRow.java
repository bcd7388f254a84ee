package pl.com.galnolix.pcpos7.application.main;

/**
 * One payment-form line of partial pickups in the native currency: form name and formatted amount.
 */
class PartialNativeRow {

    public String name;
    public String value;
    final DrawerStatusReport owner;

    PartialNativeRow(DrawerStatusReport owner) {
        this.owner = owner;
    }
}
