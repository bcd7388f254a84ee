package unnamed;

/**
 * Kind of a document folded into the cash-desk totals: a new receipt, a fiscal invoice, a withdrawn
 * (reversed) receipt, a cancelled receipt, a bill payment, cash paid in and out of the drawer, the
 * shift's opening and its closing.
 */
public enum CashDeskDocType {
	sstNowyParagon,
	sstFakturaFiskalna,
	sstWycofanieParagonu,
	sstParagonAnulowany,
	sstWplataZaRachunki,
	sstWplataNaKasie,
	sstWyplataZKasy,
	sstOtwarcieZmiany,
	sstZamkniecieZmiany
}
