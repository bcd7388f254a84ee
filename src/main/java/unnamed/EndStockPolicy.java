package unnamed;

/**
 * The counted (end) quantity a stocktake fill gives a new line: the stock when it is positive and
 * zero otherwise, or always zero.
 */
enum EndStockPolicy {
	StanKoncowyZerujeTylkoUjemne,
	StanKoncowyZerowy
}
