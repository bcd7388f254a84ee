package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class VatRateTableTest {

	@Test
	void rateMissingFromTheTableIsRefused() throws Exception {
		VatRateTable table = new VatRateTable(null);
		assertEquals(7, table.vatRates.length);
		assertEquals(0, table.vatRates[6].compareTo(TNumbersFactory.createNumber(101)));
		VatRate rate23 = new VatRate(TNumbersFactory.createNumber(23), false);
		assertThrows(FiscalPrinterException.class, () -> table.getVatAmount(rate23));
		table.vatRates[0] = TNumbersFactory.createNumber(23);
		table.setVatAmount(rate23, TNumbersFactory.createNumber(100));
		assertEquals(0, table.getVatAmount(rate23).compareTo(TNumbersFactory.createNumber(100)));
	}
}
