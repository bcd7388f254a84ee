package unnamed;

/** Columns of the stock-transfer pattern list. */
enum PatternColumn {
	LP,
	NAME,
	INCOMEPRODUCTID,
	INCOMEPRODUCTNAME,
	OUTCOMEPRODUCTID,
	OUTCOMEPRODUCTNAME,
	QUANTITY,
	VALUE
}
