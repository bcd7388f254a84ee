package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.FiscalPrinterEscPosTest.n;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.serialport.SerialPortFactory;

/** The thermal fiscal printer as the program builds it, on the printer stand-in at the end of a pseudo-terminal pair. */
class ThermalFiscalPrinterTest {

	@Test
	void printoutsAndSaleLinesInARateThePrinterHolds() throws Exception {
		try (PrinterDevice device = new PrinterDevice("lines")) {
			TerminalConfig params = FiscalPrinterEscPosTest.params(device.port);
			ThermalFiscalPrinter printer = (ThermalFiscalPrinter) ReceiptResult.createFiscalPrinter("ThermalFiscalPrinter", params, params,
					LoggerFactory.getRootLogger(), SerialPortFactory.createDefault(), false, null, true, null, true, null);
			new PrinterService(printer, LoggerFactory.getRootLogger()).printDeposit(new CashierReceipt(new OperatorInfo(new DocumentHeader(1), "kasjer", "Anna", "Nowak", "", "", 0, null, null)), "7", "Zasilenie",
					new NamedAmount[] {new NamedAmount("PLN", n("150.00")), new NamedAmount("EUR", n("20.00"))});

			ReceiptSession2 receipt = printer.beginReceipt(FiscalPrinterEscPosTest.CASHIER, "1", "Paragon", null, "1234", "Kasa 1",
					DateFormatter.now(), new ItemDescriptor("Sklep"), new ItemDescriptor(), "", null);
			VatRate rate23 = new VatRate(n("23"), false);
			FiscalPrinterException refused = assertThrows(FiscalPrinterException.class, () -> printer.printSaleLine(receipt, "Chleb", "1",
					rate23, n("2"), n("3.50"), new DiscountInfo(DiscountType2.NONE, null), new String[0], ""));
			assertEquals("Na drukarce nie ma zdefiniowanej odpowiedniej stawki VAT", refused.getMessage());
			printer.vatTable.vatRates[0] = n("23");
			printer.printSaleLine(receipt, "Chleb", "1", rate23, n("2"), n("3.50"), new DiscountInfo(DiscountType2.NONE, null), new String[0], "");
			printer.printSaleLine(receipt, "Bułka", "2", rate23, n("4"), n("0.80"), new DiscountInfo(DiscountType2.NONE, null), new String[0], "");
			assertEquals(0, printer.vatTable.getVatAmount(rate23).compareTo(n("10.20")));
			printer.printSubtotal(receipt, n("10.20"), new DiscountInfo(DiscountType2.NONE, null), new LineItem2[0], new PaymentLine3[0]);
			String text = device.received("UTF-8");
			printer.close();
			assertTrue(text.contains("WPŁATA 7\nZasilenie\n") && text.contains("EUR: 20.00\n"), text);
			assertTrue(text.contains("Chleb\tA\t2.000\t3.50\t7.00\n"), text);
		}
	}
}
