package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * A stock batch (lot) of a product in a warehouse, a PrtMag row keyed by TowId and PMId: its
 * quantity, the amount still left (Pozostalo), price, VAT rate, number and dates. The amounts
 * taken from it are the RozPrtMag rows of BatchRelease.
 */
public class PartBatch extends AbstractDbRecord {

	private static final String[] KEYS = { "TowId", "PMId" };

	public PartBatch() {
		values = new HashMap<String, Object>();
	}

	public PartBatch(IDataRow row) {
		values = new HashMap<String, Object>();
		for (String name : new String[] { "PMId", "TowId", "MagId", "Status", "Stawka", "Flaga", "Lp", "Kod" }) {
			if (row.containsKey(name)) copyInt(name, row);
		}
		for (String name : new String[] { "Ilosc", "Pozostalo", "Cena" }) {
			if (row.containsKey(name)) copyNumber(name, row);
		}
		for (String name : new String[] { "NrPartii", "NrDok" }) {
			if (row.containsKey(name)) copyString(name, row);
		}
		for (String name : new String[] { "Data", "DataWazn" }) {
			if (row.containsKey(name)) copyDate(name, row);
		}
		markSaved();
	}

	/** The batch's values as a row, for a copy of it. */
	public ParamMap getRow() {
		ParamMap row = new ParamMap();
		for (String name : values.keySet()) {
			row.put(name, values.get(name) instanceof INumber ? ((INumber) values.get(name)).asBigDecimal() : values.get(name));
		}
		return row;
	}

	public Integer getId() {
		return getInt("PMId");
	}

	public Integer getTowId() {
		return getInt("TowId");
	}

	public void setTowId(Integer towId) {
		set("TowId", towId);
	}

	public void setMagId(Integer magId) {
		set("MagId", magId);
	}

	public INumber getQuantity() {
		return zeroIfNull(getNumber("Ilosc"));
	}

	public void setQuantity(INumber quantity) {
		set("Ilosc", quantity);
	}

	public INumber getRemaining() {
		return zeroIfNull(getNumber("Pozostalo"));
	}

	public void setRemaining(INumber remaining) {
		set("Pozostalo", remaining);
	}

	public INumber getPrice() {
		return zeroIfNull(getNumber("Cena"));
	}

	public void setPrice(INumber price) {
		set("Cena", price);
	}

	public int getRate() {
		Integer rate = getInt("Stawka");
		return rate == null ? 0 : rate.intValue();
	}

	public void setRate(int rate) {
		set("Stawka", Integer.valueOf(rate));
	}

	public void setStatus(int status) {
		set("Status", Integer.valueOf(status));
	}

	public void setFlag(int flag) {
		set("Flaga", Integer.valueOf(flag));
	}

	public void setSeq(int seq) {
		set("Lp", Integer.valueOf(seq));
	}

	/** Kind of the batch, matched with a line's subtype. */
	public Integer getCode() {
		Integer code = getInt("Kod");
		return code == null ? Integer.valueOf(0) : code;
	}

	/** Document-style number of the batch. */
	public void setNumber(String number) {
		set("NrDok", number);
	}

	public String getBatchNumber() {
		return getString("NrPartii");
	}

	public void setNumberSource(String batchNumber) {
		set("NrPartii", batchNumber);
	}

	public void setDate(DateTime date) {
		set("Data", date);
	}

	public DateTime getExpiryDate() {
		return getDate("DataWazn");
	}

	public void setExpiryDate(DateTime date) {
		set("DataWazn", date);
	}

	private static INumber zeroIfNull(INumber n) {
		return n == null ? TNumbersFactory.ZERO : n;
	}

	/** Inserts a new batch under the next batch id, or updates the stored one. */
	public void save(boolean updateIfExists, DbConnection conn, boolean closeConnection) throws ImportException {
		try {
			boolean exists = getId() != null && updateIfExists
					&& DbQuery.queryFirst(conn, buildSelectSql("PrtMag", KEYS), keyParams(getTowId(), getId()), (RowMapper) null, false) != null;
			if (exists) {
				DbQuery.execute(conn, buildUpdateSql(false, "PrtMag", KEYS, new String[0]), buildParams(true), "", false);
			} else {
				if (getId() == null) {
					DataRow last = DbQuery.queryFirst(conn, "select coalesce(nextval(pg_get_serial_sequence('prtmag', 'pmid')),"
							+ " (select coalesce(max(PMId), 0) + 1 from PrtMag)) as PMId", DbQuery.newParams(), (RowMapper) null, false);
					set("PMId", last.getInteger("PMId"));
				}
				DbQuery.execute(conn, buildInsertSql("PrtMag", new String[0], KEYS), buildParams(false), "", false);
			}
			markSaved();
		} finally {
			if (closeConnection) conn.close();
		}
	}

	private static ArrayList keyParams(Integer towId, Integer pmId) {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.param("dTowId", towId));
		if (pmId != null) params.add(DbQuery.param("dPMId", pmId));
		return params;
	}

	/** Batches of the product in the warehouse that still hold an amount, oldest first. */
	public static RecordCursor findByPmAndTow(DbConnection conn, int towId, int magId, boolean closeConnection) {
		ArrayList params = keyParams(towId, null);
		params.add(DbQuery.param("dMagId", magId));
		return DbQuery.query(conn, "select * from PrtMag where TowId = :dTowId and MagId = :dMagId and Pozostalo > 0 order by Data, PMId",
				params, (RowMapper) null, closeConnection);
	}

	public static PartBatch loadByKey(DbConnection conn, int towId, int pmId, boolean closeConnection) throws ImportException {
		DataRow row = DbQuery.queryFirst(conn, "select * from PrtMag where TowId = :dTowId and PMId = :dPMId", keyParams(towId, pmId),
				(RowMapper) null, closeConnection);
		return row == null ? null : new PartBatch(row);
	}

	public static PartBatch loadBatch(DbConnection conn, int towId, int pmId, boolean closeConnection) throws ImportException {
		return loadByKey(conn, towId, pmId, closeConnection);
	}

	/** The batch pmId of the product in the warehouse with the flag, or null. */
	public static PartBatch findBatch(DbConnection conn, int pmId, int towId, int magId, int flag, boolean closeConnection)
			throws ImportException {
		ArrayList params = keyParams(towId, pmId);
		params.add(DbQuery.param("dMagId", magId));
		params.add(DbQuery.param("dFlaga", flag));
		DataRow row = DbQuery.queryFirst(conn, "select * from PrtMag where TowId = :dTowId and PMId = :dPMId and MagId = :dMagId and Flaga = :dFlaga",
				params, (RowMapper) null, closeConnection);
		return row == null ? null : new PartBatch(row);
	}

	public static int countBatches(DbConnection conn, int towId, boolean closeConnection) throws ImportException {
		DataRow row = DbQuery.queryFirst(conn, "select count(*) as Ile from PrtMag where TowId = :dTowId", keyParams(towId, null),
				(RowMapper) null, closeConnection);
		return row.getInteger("Ile").intValue();
	}

	public static void updateRemaining(DbConnection conn, int pmId, int towId, INumber remaining, boolean closeConnection)
			throws ImportException {
		ArrayList params = keyParams(towId, pmId);
		params.add(DbQuery.param("dPozostalo", remaining.asBigDecimal()));
		DbQuery.execute(conn, "update PrtMag set Pozostalo = :dPozostalo where TowId = :dTowId and PMId = :dPMId", params, "", closeConnection);
	}

	/** Takes the amount from what is left of the batch; a negative amount gives it back. */
	public static void adjustQuantity(DbConnection conn, int pmId, int towId, INumber amount, boolean closeConnection)
			throws ImportException {
		updateRemaining(conn, pmId, towId, getRemaining(conn, pmId, towId, false).subtract(amount), closeConnection);
	}

	public static INumber getRemaining(DbConnection conn, int pmId, int towId, boolean closeConnection) throws ImportException {
		PartBatch batch = loadByKey(conn, towId, pmId, closeConnection);
		return batch == null ? TNumbersFactory.ZERO : batch.getRemaining();
	}

	/** Sets the amount left to the batch's quantity plus all amounts booked on it in RozPrtMag. */
	public static void refreshRemaining(DbConnection conn, int pmId, int towId, boolean closeConnection) throws ImportException {
		DbQuery.execute(conn, "update PrtMag set Pozostalo = Ilosc + coalesce((select sum(IloscPrt) from RozPrtMag r where r.TowId = PrtMag.TowId"
				+ " and r.PMId = PrtMag.PMId and r.Znaczenie = 0), 0) where TowId = :dTowId and PMId = :dPMId", keyParams(towId, pmId), "",
				closeConnection);
	}
}
