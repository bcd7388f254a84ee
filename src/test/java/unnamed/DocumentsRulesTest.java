package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Rules the document classes give every job: record identifiers compare and print by their
 * levels, the index numbers identifiers, and a print data source is read through any of its
 * method names.
 */
class DocumentsRulesTest {

	@Test
	void identifiersCompareByLevelsAndIndexNumbersThem() {
		DocumentIndex index = new DocumentIndex();
		DocumentHeader receipt = index.getHeader(12, 5);
		assertEquals("12:5", receipt.toString());
		assertEquals(receipt, index.getHeader(12, 5));
		assertTrue(receipt.sameAs(receipt.copy()));
		assertTrue(receipt.compareTo(index.getHeader(12, 6)) < 0);
		assertTrue(receipt.compareTo(index.getHeader(12)) > 0);
		assertEquals(5, receipt.getId());
		assertEquals(0, receipt.compareStore(index.getHeader(12)));
		assertTrue(index.getHeader(new int[0]).isEmpty());
		assertArrayEquals(new int[] { 12, 5 }, index.getIds(receipt));
		assertEquals("5", String.valueOf(index.getReceiptInfo(receipt)[1]));
		assertThrows(DataException.class, () -> index.getReceiptInfo(index.getHeader(7)));

		Integer first = index.indexOf(index.getHeader(3));
		assertEquals(first, index.indexOf(index.getHeader(3)));
		assertEquals(first + 1, index.indexOf(index.getHeader(4)));
		assertEquals(index.getHeader(4), index.productAt(first + 1));
	}

	/** Values by getValue, rows by getSubSectionCount, parts counted by getRowCount. */
	static class ReportLike implements PrintDataSource {
		@Override
		public String getFieldValue(String section, String field) {
			return section + "/" + field;
		}

		@Override
		public int getSubSectionCount(String section) {
			return 3;
		}

		@Override
		public int getRowCount(String section) {
			return 1;
		}
	}

	/** Values by getString, rows by getInt, parts by getCount. */
	static class RefundLike implements PrintDataSource {
		@Override
		public String getString(String section, int row, int part, String field) {
			return section + row + field;
		}

		@Override
		public int getInt(String section) {
			return 7;
		}
	}

	@Test
	void printDataIsReadThroughAnyName() {
		PrintDataSource report = new ReportLike();
		assertEquals("ds_General/uf_Nr", report.getValue("ds_General", "uf_Nr"));
		assertEquals("ds_General/uf_Nr", report.getString("ds_General", "uf_Nr"));
		assertEquals(3, report.getIntValue("ds_Items"));
		assertEquals(1, report.getSegmentCount("ds_Items"));
		assertEquals("", report.getIndexedValue("ds_Items", 0, 0, "if_X"));
		assertTrue(report.isVisible("ds_Items"));

		PrintDataSource refund = new RefundLike();
		assertEquals("ds_Table2if_Lp", refund.getIndexedValue("ds_Table", 2, 0, "if_Lp"));
		assertEquals(7, refund.getRowCount("ds_Table"));
		assertEquals(7, refund.getSubSectionCount("ds_Table"));
		assertEquals(1, refund.getCopyCount("ds_Table"));
		assertEquals("", refund.getValue("ds_General", "uf_Nr"));
		assertSame(null, refund.getObject("ds_Logo", "img"));
		assertFalse(refund.getValue("a", "b") == null);
	}
}
