package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Clears what hangs on a back-office document before it is saved again, and turns the payments
 * of an imported document into its texts.
 */
public class ReceiptCleaner {

	private ReceiptCleaner() {
	}

	/** Deletes the document's texts (TekstDok), its chain links to earlier documents and its line texts (TekstPoz), as chosen. */
	public static void clean(int docId, DbConnection conn, boolean closeConnection, boolean texts, boolean links, boolean lineTexts)
			throws ImportException {
		try {
			ArrayList params = DbQuery.newParams();
			params.add(DbQuery.intParam("dDokId", docId));
			if (texts) DbQuery.execute(conn, "delete from TekstDok where DokId = :dDokId", params, "", false);
			if (links) DbQuery.execute(conn, "delete from LancuchDok where ZalDokId = :dDokId", params, "", false);
			if (lineTexts) DbQuery.execute(conn, "delete from TekstPoz where DokId = :dDokId", params, "", false);
		} finally {
			if (closeConnection) conn.close();
		}
	}

	/**
	 * One text (meaning 140) per payment form of the currency rows: "name;value;change"; the
	 * document's id is set later.
	 */
	public static ArrayList clean(DataList2 currencies, Object settings, boolean withZero) {
		ArrayList result = new ArrayList();
		for (int i = 0; currencies != null && i < currencies.size(); i++) {
			DataList forms = ((DataRow) currencies.get(i)).getList("paymentforms");
			for (int f = 0; forms != null && f < forms.size(); f++) {
				DataRow form = (DataRow) forms.get(f);
				INumber value = TNumbersFactory.createNumber(form.getNumber("Value"));
				if (value.isZero() && !withZero) continue;
				DocRecord record = new DocRecord();
				record.setType(140);
				record.setValue(form.getRow("PaymentForm").getString("Name") + ";" + value.toStringFormatted("0.00") + ";"
						+ TNumbersFactory.createNumber(form.getNumber("Change")).toStringFormatted("0.00"));
				result.add(record);
			}
		}
		return result;
	}
}
