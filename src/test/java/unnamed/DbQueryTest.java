package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Named parameters and row reading against the PostgreSQL server that .ci/pg-start.sh starts
 * (jdbc:postgresql://localhost:5432/pcpos7, user postgres; PCPOS7_DB_URL overrides the URL).
 */
class DbQueryTest {

	private DbConnection con;

	@BeforeEach
	void open() throws Exception {
		String url = System.getenv("PCPOS7_DB_URL");
		con = new DbConnection(url != null ? url : "jdbc:postgresql://localhost:5432/pcpos7", "postgres", null);
		DbQuery.execute(con, "create temp table Towar (TowId serial primary key, Nazwa varchar(40), "
				+ "CenaDet numeric(12,2), Stawka smallint, Aktywny boolean, DataWazn date, Zmiana timestamp)",
				null, "", false);
	}

	@AfterEach
	void close() {
		con.close();
	}

	private int insert(String name, Object price, Object rate, Object active) throws ImportException {
		ArrayList p = DbQuery.newParams();
		p.add(DbQuery.param("dNazwa", name));
		p.add(DbQuery.param("dCenaDet", price));
		p.add(DbQuery.param("dStawka", rate));
		p.add(DbQuery.param("dAktywny", active));
		return DbQuery.execute(con, "insert into Towar (Nazwa, CenaDet, Stawka, Aktywny, DataWazn, Zmiana) "
				+ "values (:dNazwa, :dCenaDet, :dStawka, :dAktywny, '2024-01-02', getdate())", p, con.getIdentitySql(), false);
	}

	private long count() throws ImportException {
		return DbQuery.selectRow(con, "select count(*) as n from Towar", null, null, false).getDecimal("n").longValue();
	}

	@Test
	void bindsNamedParametersByNameAndReturnsNewKeys() throws Exception {
		assertEquals(1, insert("Mleko", TNumbersFactory.createNumber("3.49"), 23, true));
		assertEquals(2, insert("Chleb", new BigDecimal("5.5"), "8", Boolean.FALSE));

		// One name used twice, a name inside a literal and a "::" cast, with parameters listed in
		// another order and another case than in the SQL.
		ArrayList p = DbQuery.newParams();
		p.add(DbQuery.param("DSTAWKA", "8"));
		p.add(DbQuery.intParam("dId", 1));
		RecordCursor rows = DbQuery.query(con, "select TowId, ':dNazwa' as Tekst, :dStawka::int + 1 as Nastepna "
				+ "from Towar where TowId = :dId or Stawka = :dStawka or TowId = :dId order by TowId", p, null, false);
		DataRow first = rows.next();
		assertEquals(1, first.getInt("TowId"));
		assertEquals(":dNazwa", first.getString("Tekst"));
		assertEquals(9, first.getInt("Nastepna"));
		assertEquals(2, rows.next().getInt("towid"));
		assertFalse(rows.hasNext());
	}

	@Test
	void missingParameterFailsBeforeAnythingRuns() throws Exception {
		ArrayList p = DbQuery.newParams();
		p.add(DbQuery.param("dNazwa", "Woda"));
		DataException e = assertThrows(DataException.class, () -> DbQuery.execute(con,
				"insert into Towar (Nazwa, Stawka) values (:dNazwa, :dStawka)", p, "", false));
		assertTrue(e.getMessage().contains(":dStawka"), e.getMessage());
		assertEquals(0, count());

		// A failing statement comes back as ImportException naming the SQL error.
		ImportException sqlError = assertThrows(ImportException.class,
				() -> DbQuery.execute(con, "insert into Brak (x) values (1)", null, "", false));
		assertTrue(sqlError.getMessage().contains("brak"), sqlError.getMessage());
	}

	@Test
	void readsTypedValuesAndNulls() throws Exception {
		insert("Mleko", new BigDecimal("12.50"), 23, true);
		insert(null, null, null, null);

		ReceiptResult2 rows = DbQuery.selectRows(con, "select * from Towar order by TowId", null, null, false);
		assertTrue(rows.next());
		DataRow row = rows.getRow();
		assertEquals("Mleko", row.getString("NAZWA"));
		assertEquals(new BigDecimal("12.50"), row.getDecimal("CenaDet"));
		assertEquals("12.50", row.getString("cenadet"));
		assertEquals(0, TNumbersFactory.createNumber(row.getNumber("CenaDet")).compareTo(TNumbersFactory.createNumber("12.5")));
		assertEquals(Integer.valueOf(23), row.getInteger("Stawka"));
		assertEquals(Boolean.TRUE, row.getBoolean("Aktywny"));
		assertTrue(row.getBoolean("Stawka"));
		assertEquals(java.sql.Date.valueOf("2024-01-02"), row.getDate("DataWazn"));
		assertNotNull(row.getTimestamp("Zmiana"));
		assertTrue(row.has("Zmiana") && row.hasValue("Zmiana"));

		assertTrue(rows.next());
		DataRow empty = rows.getRow();
		assertTrue(empty.has("Nazwa"));
		assertFalse(empty.hasValue("Nazwa"));
		assertNull(empty.getString("Nazwa"));
		assertNull(empty.getDecimal("CenaDet"));
		assertNull(empty.getInt("Stawka"));
		assertNull(empty.getBoolean("Aktywny"));
		assertFalse(empty.getFlag("Aktywny"));
		assertFalse(rows.next());

		// An absent field and a value of the wrong type are errors, not nulls.
		assertThrows(DataException.class, () -> row.getString("Kod"));
		assertNull(row.find("Kod"));
		assertThrows(DataException.class, () -> row.getInt("Nazwa"));
		assertThrows(DataException.class, () -> row.getRow("Nazwa"));
	}

	@Test
	void transactionsUndoWorkAndSavepointsUndoOnlyTheirPart() throws Exception {
		con.beginTransaction();
		insert("A", null, null, null);
		con.beginNestedTransaction();
		insert("B", null, null, null);
		con.rollbackTransaction();
		assertTrue(con.isInTransaction());
		assertEquals(1, count());
		con.rollbackTransaction();
		assertFalse(con.isInTransaction());
		assertEquals(0, count());

		con.beginTransaction();
		insert("C", null, null, null);
		con.commitTransaction();
		assertEquals(1, count());
	}

	@Test
	void mappersShapeAndFoldRows() throws Exception {
		insert("A", null, 5, null);
		insert("B", null, 5, null);
		insert("C", null, 8, null);
		String sql = "select TowId, Nazwa, Stawka from Towar order by TowId";

		// A row mapper names the output columns and fills them from the result row.
		RecordCursor mapped = DbQuery.execute(con, sql, null, new RowMapper() {
			public ColumnSet buildColumns(ColumnSet set) {
				ColumnSet out = new ColumnSet();
				out.add("Opis", new ColumnDef(0, ColumnType.STRING));
				return out;
			}

			public Object[] mapRow(ColumnSet columns, Object[] source) {
				return new Object[] { source[columns.get("nazwa").getIndex()] + "/" + source[columns.get("STAWKA").index()] };
			}
		}, false);
		assertEquals("A/5", mapped.next().getString("opis"));

		// A folding mapper gets each run of rows with the same Stawka as one group.
		ReceiptResult2 folded = DbQuery.execute(con, sql, null, new ParamRowMapper() {
			public ColumnSet buildColumns(ColumnSet set) {
				ColumnSet out = new ColumnSet();
				out.add("Stawka", new ColumnDef2(0, ColumnType.INTEGER));
				out.add("Ile", new ColumnDef2(1, ColumnType.INTEGER));
				return out;
			}

			public boolean isChanged(ColumnSet columns, Object[] row, Object[] prevRow) {
				return !row[columns.get("stawka").getIndex()].equals(prevRow[columns.get("stawka").getIndex()]);
			}

			public Object[] mapPatternRows(ColumnSet columns, ArrayList records) {
				return new Object[] { ((Object[]) records.get(0))[columns.get("stawka").getIndex()], records.size() };
			}
		}, false);
		assertTrue(folded.next());
		assertEquals(5, folded.getRow().getInt("Stawka"));
		assertEquals(2, folded.getRow().getInt("Ile"));
		assertTrue(folded.next());
		assertEquals(1, folded.getRow().getInt("Ile"));
		assertFalse(folded.next());
	}

	@Test
	void questionMarksTakeParametersByPosition() throws Exception {
		insert("A", null, 5, null);
		insert("B", null, 8, null);
		ArrayList p = DbQuery.createParams();
		p.add(DbQuery.param("dNazwa", "B"));
		p.add(DbQuery.filter(1, 8));
		DataRow row = DbQuery.selectRow(con, "select Nazwa from Towar where Stawka = ? and Nazwa = :dNazwa", p, null, false);
		assertEquals("B", row.getString("Nazwa"));
		assertThrows(DataException.class, () -> DbQuery.selectRow(con, "select * from Towar where Stawka = ? or TowId = ?",
				p, null, false));
	}

	@Test
	void paramMapKeepsTypesForLists() {
		ParamMap map = new ParamMap();
		map.put("Kurs", TNumbersFactory.createNumber("4.1234"));
		map.put("kurs", (Object) null);
		assertTrue(map.has("KURS"));
		assertNull(map.getDecimal("Kurs"));
		Timestamp now = new Timestamp(System.currentTimeMillis());
		map.putValue("Data", now);

		DataList list = new DataList(ColumnType.STRUCT);
		list.add(map);
		assertThrows(DataException.class, () -> list.add("tekst"));
		map.put("Pozycje", list);
		assertEquals(1, map.getList("pozycje").size());

		// Field order and types as ParamMap stored them; INumber is kept as BigDecimal.
		java.util.Iterator fields = map.fieldIterator();
		DataField kurs = (DataField) fields.next();
		assertEquals(ColumnType.BIGDECIMAL, kurs.getType());
		assertEquals("kurs", kurs.getName());
		assertEquals(ColumnType.TIMESTAMP, ((DataField) fields.next()).getType());
		assertEquals(ColumnType.TABLE, ((DataField) fields.next()).getType());
	}
}
