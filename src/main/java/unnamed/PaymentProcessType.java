package unnamed;

/** The payment module of a TLV message, as the dialog replies name it (TerminalMessageType of the same name). */
public enum PaymentProcessType
{
	tt_01CardPayment
}
