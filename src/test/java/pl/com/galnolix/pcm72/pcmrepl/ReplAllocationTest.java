package pl.com.galnolix.pcm72.pcmrepl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;
import unnamed.Document;
import unnamed.DocumentLine;

class ReplAllocationTest {

	private static DocumentLine line(int rate, String retailPrice) {
		DocumentLine line = new DocumentLine();
		line.setTaxGroupId(rate);
		line.setQuantity(TNumbersFactory.ONE);
		line.setNetPrice(TNumbersFactory.createNumber("80.00"));
		line.setBasePrice(TNumbersFactory.createNumber("80.00"));
		line.setListPrice(TNumbersFactory.createNumber(retailPrice));
		return line;
	}

	private static String text(INumber value) {
		return value.round(2).toStringFormatted("0.00");
	}

	@Test
	void movingALineToAnotherRateCountsTheFirstLineNegatively() {
		ReplAllocation state = new ReplAllocation();
		state.document = new Document();
		state.document.initDefaults();
		// Gross retail 123.00 at 23 % splits into 100.00 and 23.00; the same net at 8 % gives 8.00.
		state.distributeAmounts(new DocumentLine[] { line(2300, "100.00"), line(800, "100.00") }, 0, 1);
		assertEquals("0.00", text(state.document.getNetTotal()));
		assertEquals("0.00", text(state.document.getRetailNetTotal()));
		assertEquals("-15.00", text(state.document.getRetailTaxTotal()));
		assertEquals("-12.00", text(state.document.getTaxTotal()));
	}
}
