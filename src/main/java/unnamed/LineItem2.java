package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * The payments of a receipt in one currency: in the local currency by form of payment with the
 * change given; in a foreign one the amount paid and its exchange rate.
 */
public class LineItem2 {

    private final String currency;
    private final INumber exchangeRate;
    INumber cash = TNumbersFactory.ZERO;
    INumber debitCard = TNumbersFactory.ZERO;
    INumber creditCard = TNumbersFactory.ZERO;
    INumber cheques = TNumbersFactory.ZERO;
    INumber transfer = TNumbersFactory.ZERO;
    INumber vouchers = TNumbersFactory.ZERO;
    INumber other = TNumbersFactory.ZERO;
    INumber change = TNumbersFactory.ZERO;

    /** Payments in the local currency when currency is null or empty. */
    public LineItem2(String currency, INumber exchangeRate) {
        this.currency = currency == null ? "" : currency;
        this.exchangeRate = exchangeRate == null ? TNumbersFactory.createNumber(1) : exchangeRate;
    }

    public boolean isLocalCurrency() {
        return currency.isEmpty();
    }

    public String getCurrency() {
        return currency;
    }

    public INumber getExchangeRate() {
        return exchangeRate;
    }

    /** The cash paid in the local currency: the foreign amount times its rate. */
    public INumber getValue() {
        return cash.multiply(exchangeRate).round(2);
    }

    public INumber getCash() {
        return cash;
    }

    public INumber getDebitCard() {
        return debitCard;
    }

    public INumber getCreditCard() {
        return creditCard;
    }

    public INumber getCheques() {
        return cheques;
    }

    public INumber getTransfer() {
        return transfer;
    }

    public INumber getVouchers() {
        return vouchers;
    }

    public INumber getOther() {
        return other;
    }

    public INumber getChange() {
        return change;
    }
}
