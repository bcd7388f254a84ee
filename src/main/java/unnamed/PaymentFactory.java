/*
 * Factory for the payment process: every call builds a new HoppayProvider and passes the terminal
 * config, printer, logger and POS arguments through unchanged.
 */
package unnamed;

public class PaymentFactory
{
    public static PaymentProcess createPaymentProcess(TerminalConfig cfg, Printer printer, AppLogger logger, boolean partBlikTransactions, String posId, String posVersion, String pwcNip, String desc2)
    {
        // Na razie tylko HoPay
        
        return new HoppayProvider(cfg, printer, logger, partBlikTransactions, posId, posVersion, pwcNip, desc2);
    }
}
