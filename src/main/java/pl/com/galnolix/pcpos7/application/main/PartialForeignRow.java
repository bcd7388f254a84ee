package pl.com.galnolix.pcpos7.application.main;

/**
 * Partial pickups of one foreign currency as formatted strings; cash stays null without a CASH line.
 */
class PartialForeignRow {

    public String name;
    public String total;
    public String cash;
    final DrawerStatusReport owner;

    PartialForeignRow(DrawerStatusReport owner) {
        this.owner = owner;
    }
}
