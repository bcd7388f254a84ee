package unnamed;

/** What runs once a card payment is accepted: prints the fiscal receipt over the connection and gives the printer's result code, or -1. */
interface PaymentHandler
{
	int process(PrinterConnection connection);
}
