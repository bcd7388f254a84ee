package unnamed;

/**
 * Forma zapłaty przekazywana sesji urządzenia przy akceptacji.
 */
public enum SessionOption {

    sp_Cash,
    sp_Card,
    sp_Credit,
    sp_Check,
    sp_Coupon,
    sp_MoneyTransfer,
    sp_Other;
}
