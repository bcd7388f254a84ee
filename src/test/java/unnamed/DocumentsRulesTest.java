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
		assertTrue(index.getHeader(new int[0]).isEmpty());
		assertArrayEquals(new int[] { 12, 5 }, index.getIds(receipt));
		assertEquals("5", String.valueOf(index.getReceiptInfo(receipt)[1]));
		assertThrows(DataException.class, () -> index.getReceiptInfo(index.getHeader(7)));

		Integer first = index.indexOf(index.getHeader(3));
		assertEquals(first, index.indexOf(index.getHeader(3)));
		assertEquals(first + 1, index.indexOf(index.getHeader(4)));
		assertEquals(index.getHeader(4), index.productAt(first + 1));
	}
}
