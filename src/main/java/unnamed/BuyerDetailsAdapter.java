/*
 * Presents the buyer on a VAT invoice by combining a Party, which supplies the name, street, city
 * and tax id, with the document's AddressData, which supplies five extra values. The country is
 * always empty and the post office repeats the city.
 */
package unnamed;

public class BuyerDetailsAdapter implements InvoiceBuyer {

    /**
     * The party must be non-null, since every party-based getter dereferences it.
     */
    private Party party = null;
    /**
     * May be null, in which case all five extra values are empty strings.
     */
    private AddressData address = null;

    final VatInvoice parent;

    BuyerDetailsAdapter(VatInvoice parent, Party party, AddressData address) {
        this.parent = parent;
        this.party = party;
        this.address = address;
    }

    @Override
    public String getName() {
        return party.getName();
    }

    @Override
    public String getStreet() {
        return party.getStreet();
    }

    @Override
    public String getCity() {
        return party.getCity();
    }

    @Override
    public String getCountry() {
        return "";
    }

    @Override
    public String getTaxId() {
        return party.getNip();
    }

    @Override
    public String getPostOffice() {
        return party.getCity();
    }

    @Override
    public String getExtraValue4() {
        // The same null check guards each extra value: with no address data, getExtraValue4
        // returns "" rather than throwing.
        if (address != null) {
            return address.getValue4();
        }
        return "";
    }

    @Override
    public String getExtraValue5() {
        if (address != null) {
            return address.getValue5();
        }
        return "";
    }

    @Override
    public String getExtraValue3() {
        if (address != null) {
            return address.getValue3();
        }
        return "";
    }

    @Override
    public String getExtraValue1() {
        if (address != null) {
            return address.getValue1();
        }
        return "";
    }

    @Override
    public String getExtraValue2() {
        if (address != null) {
           return address.getValue2();
        }
        return "";
    }

}
