/*
 * Turns the rows of one pattern into a six-value record: pattern id, name, the product whose
 * iloscPlus is positive, a list of the other positions, the automatic flag and the pattern type.
 * isChanged compares only wzid between a row and the one before it. For each position the product
 * is looked up through the session connection, then merged with its stock for the price level
 * given at construction, or with zero stock and price when there is none, and finally with the
 * position's quantity, product id and ordinal.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** Klasa przeksztalcająca listę wierszy zwrócony z danych wzorca
 * do struktury danych używanych w przetwarzaniu tego wzorca
 */
class PatternRecordMapper implements ParamRowMapper {

	/**
	 * Used for product and stock lookups while rows are mapped, so it must still be open then.
	 */
	private DbConnection session;
	/**
	 * Passed to findStock to pick the stock and price data for each position.
	 */
	private int priceLevel;

	PatternRecordMapper(DbConnection session, int priceLevel) {
		this.session = session;
		this.priceLevel = priceLevel;
	}

	/**
	 * @return Wzid, Nazwa, TowarPrzych, Pozycje, Automatyczny, TypWzorca
	 */
	@Override
	public ColumnSet buildColumns(ColumnSet set) {
		// Each column index matches the slot of the array that mapPatternRows fills.
		ColumnSet columns = AppContext2.newColumnSet();
		
		columns.add("Wzid", new ColumnDef2(0, ColumnType.INTEGER));
		columns.add("Nazwa", new ColumnDef2(1, ColumnType.STRING));
		columns.add("TowarPrzych", new ColumnDef2(2, ColumnType.STRUCT));
		columns.add("Pozycje", new ColumnDef2(3, ColumnType.TABLE));
		columns.add("Automatyczny", new ColumnDef2(4, ColumnType.INTEGER));
		columns.add("TypWzorca", new ColumnDef2(5, ColumnType.INTEGER));
		
		return columns;
	}
	
	@Override
	public boolean isChanged(ColumnSet columns, Object[] row,
			Object[] prevRow) {

		// Only the pattern id is compared, so two rows of one pattern with different positions
		// count as unchanged.
		ColumnRef wzid = columns.get("wzid");
		if (AppContext2.toInt(row[wzid.index()]) != 
			AppContext2.toInt(prevRow[wzid.index()]))
			return true;
			
		return false;
	}

	@Override
	public Object[] mapPatternRows(ColumnSet columns, ArrayList records) {
		Object[] result = new Object[6];
		
		// Pattern-level fields come from the first record only, so records must hold at least one
		// row.
		result[0] = AppContext2.toInt(((Object[])records.get(0))[columns.get("wzid").index()]);
		result[1] = ((Object[])records.get(0))[columns.get("nazwa").index()];
		
		// Flaga określająca czy wzorzec jest automatyczny
		result[4] = 0;
		// Automatyczny falls back to 0 when the column is missing or null, while TypWzorca stays
		// null in that case.
		if (columns.has("Automatyczny") && ((Object[])records.get(0))[columns.get("Automatyczny").index()] != null) {
			result[4] = (Integer)((Object[])records.get(0))[columns.get("Automatyczny").index()]; 
		}

		if (columns.has("TypWzorca") && ((Object[])records.get(0))[columns.get("TypWzorca").index()] != null) {
			result[5] = (Integer)((Object[])records.get(0))[columns.get("TypWzorca").index()];
		}
		
		DataList positions = new DataList(ColumnType.STRUCT);
		
		for (int i = 0; i < records.size(); i++) {
			int ordinal = TNumbersFactory.createNumber(((Object[])records.get(i))[columns.get("kolejnosc").index()].toString()).asInt();
			INumber plusQuantity = TNumbersFactory.createNumber(((Object[])records.get(i))[columns.get("iloscPlus").index()].toString());
			// The signed quantity is iloscPlus minus iloscMinus, for example plus 0 and minus 2.5
			// give -2.5.
			INumber quantity = plusQuantity.subtract(TNumbersFactory.createNumber(((Object[])records.get(i))[columns.get("iloscMinus").index()].toString()));
			
			int productCode = AppContext2.toInt(((Object[])records.get(i))[columns.get("towid").index()]);
			ParamMap map = new ParamMap();
			
			map.put("quantity", quantity.asBigDecimal());
			map.put("towid", productCode);
			map.put("ordinal", ordinal);
			
			DataRow dr = null;
			
			// An ImportException from the lookups is passed on as a DataException, which DbQuery turns
			// back into an ImportException.
			try {
				
				dr = NextNumberGenerator.findProduct(productCode, session, false);
				
				DataRow stock = NextNumberGenerator.findStock(productCode,
						priceLevel, session, false);

				if (stock != null) {
					dr = AppContext2.merge(stock, dr);
				} else {
					// Filling zero stanmag and cenamag gives every merged row both keys even when
					// the product has no stock.
					ParamMap emptyStock = new ParamMap();
					emptyStock.put("stanmag", new BigDecimal(0));
					emptyStock.put("cenamag", new BigDecimal(0));

					dr = AppContext2.merge(emptyStock, dr);
				}

				dr = AppContext2.merge(map, dr);
				
			} catch (ImportException e) {
				throw new DataException(e.getMessage(), e);
			}
			
			// A position with positive iloscPlus becomes the output product in slot 2, and a later
			// one replaces an earlier one; every other position, including one with zero plus,
			// goes to the list.
			if (plusQuantity.isPositive()) {
				result[2] = dr;
			} else {
				positions.add(dr);
			}			
		}

		result[3] = positions;
		
		return result;
	}

}
