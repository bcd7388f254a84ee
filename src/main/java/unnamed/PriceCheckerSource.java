package unnamed;

/** The devices of one kind (price checkers, label scales): their addresses, kept in a section of pcpos7.conf. */
class PriceCheckerSource {

	final TerminalConfig section;

	PriceCheckerSource(TerminalConfig section) {
		this.section = section;
	}
}
