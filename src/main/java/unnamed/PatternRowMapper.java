package unnamed;

/**
 * RowMapper dla listy definicji wzorców
 */
class PatternRowMapper implements RowMapper {

	/**
	 * Zwraca mapowanie kolumn tabeli wzorca
	 */
	@Override
	public ColumnSet buildColumns(ColumnSet set) {
		ColumnSet columns = AppContext2.newColumnSet();
		
		columns.add("wzid", new ColumnDef2(0, ColumnType.INTEGER));
		columns.add("towid", new ColumnDef2(1, ColumnType.INTEGER));
		columns.add("automatyczny", new ColumnDef2(2, ColumnType.INTEGER));
		
		return columns;
	}
	
	/**
	 * @return wzid, towid, automatyczny
	 */
	@Override
	public Object[] mapRow(ColumnSet columns, Object[] source) {
		// Positions in the result follow the column indexes 0, 1 and 2 defined in buildColumns.
		Object[] result = new Object[3];
		
		result[0] = AppContext2.toInt(source[columns.get("wzid").index()]);
		result[1] = AppContext2.toInt(source[columns.get("towid").index()]);
		
		// Kolumna Automatyczny jest opcjonalna; gdy jej brak lub jest pusta, wartość domyślna to "-1".
		result[2] = -1;
		// Any value other than 1, including this default, is treated as not automatic by
		// loadPatternsByProduct.
		if (columns.get("Automatyczny") != null && source[columns.get("Automatyczny").index()] != null) {
			result[2] = AppContext2.toInt(source[columns.get("Automatyczny").index()]);
		}

		return result;
	}
	
}
