package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ResponseParserTest {

	@Test
	void frameIsSplitIntoHeaderFieldsAndTrailer() throws Exception {
		byte[] frame = { 1, 2, 3, 4, 0x01, 0x2C, (byte) 0xDF, 0x02, 2, 0x12, 0x34, (byte) 0xDF, 0x09, 3, 'J', 'a', 'n', (byte) 0xDF, 0x09, 1, 'X', 0, 0 };
		ResponseParser parser = new ResponseParser(frame);
		assertEquals(300, parser.length);
		assertEquals(3, parser.fields.length);
		assertEquals("Jan", parser.findTag(0xDF09).getValue());
		assertThrows(TransactionException3.class, () -> parser.findTag(0xDF99));
	}

	@Test
	void codesAreDescribed() {
		assertEquals("Odpowiedź serwera: \"odmowa\".", ResponseParser.describeErrorCode(0x1051));
		assertEquals("Oczekiwanie na PIN...", ResponseParser.describeStatusCode(0x30));
		assertEquals("Nieznany kod statusu: 0x00EE", ResponseParser.describeStatusCode(0xEE));
	}
}
