package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** An amount of one currency paid into or out of the till. */
public class Deposit {

    private final INumber amount;
    private final String currency;

    public Deposit(INumber amount, String currency) {
        this.amount = amount;
        this.currency = currency;
    }

    public INumber getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }
}
