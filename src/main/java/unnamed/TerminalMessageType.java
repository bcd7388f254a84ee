package unnamed;

/** The terminal module a TLV message belongs to; its number is the ordinal. */
public enum TerminalMessageType
{
	tt_00TerminalManagementModule,
	tt_01CardPayment
}
