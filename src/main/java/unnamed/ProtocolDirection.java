package unnamed;

/** Which way a TLV card-terminal message goes: from the till to the terminal or back. */
public enum ProtocolDirection
{
	UP0_toTerminal,
	UP1_toPC
}
