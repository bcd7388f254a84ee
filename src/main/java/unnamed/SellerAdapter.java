/*
 * Exposes a Customer as the invoice seller. Each getter reads the matching customer field on every
 * call: name, address, bank name and account, postal code, country and the NIP tax id.
 */
package unnamed;

public class SellerAdapter implements InvoiceSeller {

    Customer seller;

    final VatInvoice parent;

    SellerAdapter(VatInvoice parent, Customer seller) {
        this.parent = parent;
        this.seller = seller;
    }

    @Override
    public String getName() {
        return seller.getName();
    }

    @Override
    public String getStreet() {
        return seller.getStreet();
    }

    @Override
    public String getBankName() {
        return seller.getBankName();
    }

    @Override
    public String getCity() {
        return seller.getCity();
    }

    @Override
    public String getPostCode() {
        // The seller's post code comes from getPostalCode, and the tax id from getNip.
        return seller.getPostalCode();
    }

    @Override
    public String getCountry() {
        return seller.getCountry();
    }

    @Override
    public String getAccountNo() {
        return seller.getBankAccountNo();
    }

    @Override
    public String getTaxId() {
        return seller.getNip();
    }
}
