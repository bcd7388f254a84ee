package unnamed;

/**
 * Maps a row of Konfig holding a loyalty discount rule (group RabatyLojalnosciowe) to its name,
 * its definition and the flag Koniec, set where the definition is the word "Koniec" that closes
 * the list of rules.
 */
class LoyaltyRowMapper implements RowMapper {

	@Override
	public ColumnSet buildColumns(ColumnSet set) {
		ColumnSet columns = AppContext2.newColumnSet();
		columns.add("Nazwa", new ColumnDef(0, ColumnType.STRING));
		columns.add("Definicja", new ColumnDef(1, ColumnType.STRING));
		columns.add("Koniec", new ColumnDef(2, ColumnType.BOOLEAN));
		return columns;
	}

	@Override
	public Object[] mapRow(ColumnSet columns, Object[] source) {
		String definition = (String) source[columns.get("ParWartosc").getIndex()];
		return new Object[] { source[columns.get("ParNazwa").getIndex()], definition,
				definition != null && definition.trim().equalsIgnoreCase("Koniec") };
	}
}
