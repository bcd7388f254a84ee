/*
 * Turns a sale document's seller, buyer and receiver parties and its address data into the data an
 * invoice printout reads, through small adapter classes. VatInvoice sorts the VAT-inclusive items
 * into product lines and package lines, adds up the package amounts and reads totals and payments
 * from the document. Two choice lists used by a correction invoice offer the contractor's contacts
 * and recipients, write the chosen one back into the address data, and add unknown entries to the
 * contractor.
 */
package unnamed;

public class BuyerAdapter implements InvoiceReceiver {

    private Party receiver;

    final VatInvoice parent;

    BuyerAdapter(VatInvoice parent, Party receiver) {
        this.parent = parent;
        this.receiver = receiver;
    }

    @Override
    public String getName() {
        return receiver.getName();
    }

    @Override
    public String getStreet() {
        return receiver.getStreet();
    }

    @Override
    public String getCity() {
        return receiver.getCity();
    }

    @Override
    public String getCountry() {
        return "";
    }

    @Override
    public String getTaxId() {
        // The receiver's tax id is the party's NIP field.
        return receiver.getNip();
    }

    /**
     * The printout's post office line repeats the party's city, because the party's own post
     * office is not read here.
     */
    @Override
    public String getPostOffice() {
        return receiver.getCity();
    }

}
