package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** A sum of discounts of one VAT category: its amount and the VAT rate it is printed with. */
public class CategoryTotal {

    private final INumber amount;
    private final VatRate vatRate;

    public CategoryTotal(String name, String code, INumber amount, VatRate vatRate) {
        this.amount = amount;
        this.vatRate = vatRate;
    }

    public INumber getAmount() {
        return amount;
    }

    public VatRate getVatRate() {
        return vatRate;
    }
}
