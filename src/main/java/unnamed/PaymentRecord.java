package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * A payment of a stored document, kept in table DocumentPayment (one row per payment: the
 * document, the currency and form codes, description, values, and the number and series of the
 * cash slip it was booked on). Rows are matched to a document's payments by getKey.
 */
public class PaymentRecord extends PaymentEntry {

	private static final String TABLE = "DocumentPayment";

	private static volatile boolean enabled = true;

	private Integer id = null;
	private DocumentHeader docId = null;
	private String number = "";
	private String series = "";

	public PaymentRecord(PaymentDefinition currency, INumber minAmount, INumber maxAmount) {
		super(currency, minAmount, maxAmount);
	}

	/**
	 * Restores a payment from a document's stored CurrencyInfo entry: the currency, the amount paid
	 * in it (total less change) and the form and description of its first payment form.
	 */
	public PaymentRecord(DataRow currencyInfo) {
		super(new PaymentDefinition(null, currencyInfo.getString("CurrencyCode"), currencyInfo.getString("Currency"),
				number(currencyInfo, "CurrencyRate"), false), TNumbersFactory.ZERO, TNumbersFactory.ZERO);
		String formCode = "";
		String description = "";
		if (currencyInfo.has("PaymentForms") && currencyInfo.getList("PaymentForms").size() > 0) {
			DataRow form = (DataRow) currencyInfo.getList("PaymentForms").get(0);
			formCode = form.has("PaymentForm") ? form.getString("PaymentForm") : "";
			description = form.has("Description") ? form.getString("Description") : "";
		}
		PaymentFormDefinition form = new PaymentFormDefinition(null, formCode, description, null, "", false, false);
		assign(form, description, number(currencyInfo, "Total").subtract(number(currencyInfo, "Change")));
		setValueInCurrency(number(currencyInfo, "TotalInCurrency").subtract(number(currencyInfo, "ChangeInCurrency")));
	}

	/** A payment as read from its table row. */
	private static PaymentRecord load(DataRow row) {
		PaymentRecord record = new PaymentRecord(new PaymentDefinition(null, row.getString("CurrencyCode"),
				row.getString("CurrencyCode"), TNumbersFactory.ONE, false), TNumbersFactory.ZERO, TNumbersFactory.ZERO);
		record.id = row.getInteger("Id");
		record.docId = new DocumentHeader(row.getInteger("DocId").intValue());
		record.number = text(row.getString("Number"));
		record.series = text(row.getString("Series"));
		String formCode = text(row.getString("FormCode"));
		String description = text(row.getString("Description"));
		record.assign(new PaymentFormDefinition(null, formCode, description, null, "", false, false), description,
				number(row, "Value"));
		record.setValueInCurrency(number(row, "ValueInCurrency"));
		return record;
	}

	private static INumber number(DataRow row, String name) {
		BigDecimal value = row.has(name) ? row.getNumber(name) : null;
		return value == null ? TNumbersFactory.ZERO : TNumbersFactory.createNumber(value);
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}

	/** Makes this a payment of amount with the form of entry. */
	public void set(PaymentEntry entry, String description, INumber amount) {
		assign(entry.getPaymentForm(), description, amount);
	}

	/** Whether documents store their payment records. */
	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean on) {
		enabled = on;
	}

	public Integer getId() {
		return id;
	}

	public void setDocId(Integer docId) {
		setDocId(new DocumentHeader(docId.intValue()));
	}

	public void setDocId(DocumentHeader docId) {
		this.docId = docId;
	}

	public String getNumber() {
		return number;
	}

	public String getSeries() {
		return series;
	}

	/** Currency code, form code, number and series: what identifies the payment within its document. */
	public String getKey() {
		String currencyCode = getCurrency() == null ? "" : text(getCurrency().getCode());
		String formCode = getPaymentForm() == null ? "" : text(getPaymentForm().getCode());
		return currencyCode + "|" + formCode + "|" + number + "|" + series;
	}

	/** The stored payments of the document, in the order they were written. */
	public static ArrayList findByDocument(int docId, DbConnection con, boolean closeConnection) {
		ArrayList params = DbQuery.newParamList();
		params.add(DbQuery.intParam("pDocId", docId));
		ReceiptResult2 rows = DbQuery.selectRows(con, "select * from " + TABLE + " where DocId = :pDocId order by Id",
				params, null, closeConnection);
		ArrayList result = new ArrayList();
		while (rows.next()) {
			result.add(load(rows.getRow()));
		}
		rows.close();
		return result;
	}

	public static void deleteRecord(DbConnection con, int id, String number, String series, boolean closeConnection)
			throws ImportException {
		ArrayList params = DbQuery.newParamList();
		params.add(DbQuery.intParam("pId", id));
		params.add(DbQuery.stringParam("pNumber", number));
		params.add(DbQuery.stringParam("pSeries", series));
		DbQuery.execute(con, "delete from " + TABLE + " where Id = :pId and Number = :pNumber and Series = :pSeries",
				params, "", closeConnection);
	}

	/**
	 * Writes the payment. With updateIfExists, a row of the same document with the same key
	 * (currency, form, number, series) is updated; otherwise a new row is inserted. The row's id
	 * is kept.
	 */
	public void save(boolean updateIfExists, DbConnection con, boolean closeConnection) throws ImportException {
		try {
			ArrayList key = DbQuery.newParamList();
			key.add(DbQuery.intParam("pDocId", docId == null || docId.isEmpty() ? 0 : docId.toArray()[0]));
			key.add(DbQuery.stringParam("pCurrencyCode", getCurrency() == null ? "" : text(getCurrency().getCode())));
			key.add(DbQuery.stringParam("pFormCode", getPaymentForm() == null ? "" : text(getPaymentForm().getCode())));
			key.add(DbQuery.stringParam("pNumber", number));
			key.add(DbQuery.stringParam("pSeries", series));
			String keyWhere = "DocId = :pDocId and CurrencyCode = :pCurrencyCode and FormCode = :pFormCode"
					+ " and Number = :pNumber and Series = :pSeries";
			DataRow existing = updateIfExists
					? DbQuery.selectRow(con, "select Id from " + TABLE + " where " + keyWhere, key, null, false)
					: null;
			ArrayList params = new ArrayList(key);
			params.add(DbQuery.stringParam("pDescription", getDescription()));
			params.add(DbQuery.numberParam("pValue", getValue()));
			params.add(DbQuery.numberParam("pValueInCurrency", getValueInCurrency()));
			if (existing != null) {
				DbQuery.execute(con, "update " + TABLE + " set Description = :pDescription, Value = :pValue,"
						+ " ValueInCurrency = :pValueInCurrency where " + keyWhere, params, "", false);
				id = existing.getInteger("Id");
			} else {
				id = Integer.valueOf(DbQuery.execute(con, "insert into " + TABLE
						+ " (DocId, CurrencyCode, FormCode, Description, Value, ValueInCurrency, Number, Series)"
						+ " values (:pDocId, :pCurrencyCode, :pFormCode, :pDescription, :pValue, :pValueInCurrency,"
						+ " :pNumber, :pSeries)", params, con.getIdentitySql(), false));
			}
		} finally {
			if (closeConnection) {
				con.close();
			}
		}
	}
}
