package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The receipt list (ReceiptRowMapper and its loads) on the PostgreSQL database; rolled back. */
class ReceiptListWindowTest extends RolledBackDbTest {

	private void run(String sql, Object... values) throws ImportException {
		ArrayList p = DbQuery.newParams();
		for (int i = 0; i < values.length; i++) {
			p.add(DbQuery.param("d" + i, values[i]));
		}
		DbQuery.execute(con, sql, p, "", false);
	}

	@Test
	void mapsReceiptsWithTheirPaymentsDescriptionsAndLinkedInvoice() throws Exception {
		run("delete from Receipt where PosId = 1 and ReceiptId in (7, 8, 9)");
		run("insert into Receipt (PosId, ReceiptId, Type, DocNr, OperationDate) values (1, 7, 1, 'P/7', '2026-01-02 10:00')");
		run("insert into Receipt (PosId, ReceiptId, Type, DocNr, OperationDate) values (1, 8, 1, 'P/8', '2026-01-01 10:00')");
		run("insert into Receipt (PosId, ReceiptId, Type, DocNr, OperationDate) values (1, 9, 9, 'F/9', '2026-01-02 11:00')");
		run("insert into ReceiptPayment (PosId, ReceiptId, Ordinal, PaymentFormId, Value) select 1, 7, 1, PaymentFormId, 10 from PaymentForm where Code = 'GOT'");
		run("insert into ReceiptPayment (PosId, ReceiptId, Ordinal, PaymentFormId, Value) select 1, 7, 2, PaymentFormId, 5.5 from PaymentForm where Code = 'KARTA'");
		run("insert into ReceiptDescription (PosId, ReceiptId, DescriptionType, Description) values (1, 7, 25, '2'), (1, 7, 0, 'uwaga')");
		// invoice F/9 is issued for receipt P/7 (relation 1)
		run("insert into ReceiptRelation (PosId, ReceiptId, RelationType, RelatedPosId, RelatedReceiptId) values (1, 9, 1, 1, 7)");

		List<DataRow> rows = ReceiptListWindow.read(con);
		DataRow p7 = rows.get(0);
		assertEquals(7, p7.getInteger("SystemNumber"));
		assertEquals("P/7", p7.getString("DocNumber"));
		assertEquals(2, p7.getInteger("UpdatedByPcm"));
		assertEquals("uwaga", p7.getString("Comment"));
		assertEquals("Brak danych", p7.getString("OrgReceiptNumber"));
		assertEquals("F/9", p7.getString("InvoiceForReceiptNumber"));
		assertEquals("Gotówka 10.00; Karta 5.50", ReceiptListWindow.payments(p7));
		DataRow p8 = rows.get(1);
		assertEquals("P/8", p8.getString("DocNumber"));
		assertEquals(0, p8.getInteger("UpdatedByPcm"));
		assertEquals("", ReceiptListWindow.payments(p8));
	}
}
