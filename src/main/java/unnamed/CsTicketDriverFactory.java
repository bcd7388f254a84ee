package unnamed;

import pl.com.galnolix.cashierevents.CashierEventListener;

/**
 * Stand-in for the factory of the CS Ticket card terminal driver, which this program does not
 * hold: it builds no service and refuses with a message naming the terminal.
 */
public class CsTicketDriverFactory
{
	public static PaymentProcess create(TerminalConfig config, AppLogger logger, Printer printer, CashierEventListener cashierEvents) throws Exception
	{
		throw CardServiceDefaults.missingDriver("CSTicket");
	}
}
