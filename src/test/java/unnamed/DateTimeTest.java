package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDateTime;
import java.time.ZoneId;

import org.junit.jupiter.api.Test;

class DateTimeTest {

	private static DateTime at(int y, int mo, int d, int h, int mi, int s) {
		return new DateTime(LocalDateTime.of(y, mo, d, h, mi, s).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
	}

	@Test
	void serializeAndParseRoundTrip() throws Exception {
		DateTime time = new DateTime(at(2024, 1, 15, 14, 30, 5).getTime() + 123);
		assertEquals("20240115143005123", time.serialize());
		assertEquals(time, DateFormatter.parse(time.serialize()));
		assertEquals(at(1970, 1, 1, 0, 0, 0), DateFormatter.parse("19700101000000000"));
		assertEquals(at(2024, 1, 15, 0, 0, 0), Clock.parse("yyyyMMdd", "20240115"));
	}

	@Test
	void isoTextIsRead() throws Exception {
		assertEquals(at(2024, 1, 15, 0, 0, 0), DateFormatter.parse("2024-01-15"));
		assertEquals(at(2024, 1, 15, 14, 30, 5), DateFormatter.parse("2024-01-15 14:30:05"));
		assertEquals(at(2024, 1, 15, 14, 30, 5), DateFormatter.parse("2024-01-15T14:30:05"));
		assertEquals(0L, DateFormatter.parse("1970-01-01T00:00:00Z").getTime());
		assertEquals(0L, DateFormatter.parse("1970-01-01T01:00:00.000+01:00").getTime());
	}

	@Test
	void badTextThrowsDateParseException() {
		assertThrows(DateParseException.class, () -> DateFormatter.parse(""));
		assertThrows(DateParseException.class, () -> DateFormatter.parse((String) null));
		assertThrows(DateParseException.class, () -> DateFormatter.parse("15.01.2024"));
		assertThrows(DateParseException.class, () -> DateFormatter.parse("yyyy-MM-dd", "2024-13-01"));
		assertThrows(DateParseException.class, () -> Clock.parse("yyyy-MM-dd HH:mm:ss", ""));
	}

	@Test
	void patternsFormat() throws Exception {
		DateTime time = DateFormatter.parse("yyMMddHHmmss", "240115143005");
		assertEquals("15.01.2024 14:30:05", time.format("dd.MM.yyyy HH:mm:ss"));
		assertEquals("2024-01-15T14:30:05", time.format("yyyy-MM-dd'T'HH:mm:ss"));
		assertEquals("2024-01-15 14:30:05.000", time.toSqlString());
		assertEquals("", time.format(""));
	}

	@Test
	void calendarFieldsAndArithmetic() {
		DateTime time = at(2024, 2, 28, 23, 50, 0);
		assertEquals(2024, time.getYear());
		assertEquals(2, time.getMonth());
		assertEquals(28, time.getDay());
		assertEquals(3, time.getDayOfWeek());
		assertEquals(at(2024, 2, 29, 0, 30, 0), time.plusMinutes(40));
		assertEquals(at(2024, 3, 10, 23, 50, 0), time.plus(11));
		time.addDays(-28);
		assertEquals(at(2024, 1, 31, 23, 50, 0), time);
		time.setTime(0, 0, 0);
		assertEquals(at(2024, 1, 31, 0, 0, 0), time);
		assertEquals(at(2024, 1, 31, 0, 0, 0), DateFormatter.of(2024, 1, 31));
		assertTrue(time.compareWith(at(2024, 2, 1, 0, 0, 0)) < 0);
		DateTime copy = DateFormatter.fromDate(time);
		copy.addDays(1);
		assertEquals(at(2024, 1, 31, 0, 0, 0), time);
	}
}
