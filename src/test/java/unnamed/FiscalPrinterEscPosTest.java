package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.com.galnolix.pcpos7.application.main.AppEdition;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;

import pl.com.galnolix.serialport.SerialPortFactory;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** The ESC/POS receipt printer as the program builds it, on the printer stand-in at the end of a pseudo-terminal pair. */
class FiscalPrinterEscPosTest {

	static INumber n(String value) {
		return TNumbersFactory.createNumber(value);
	}

	static TerminalConfig params(String port) throws Exception {
		TerminalConfig config = new TerminalConfig(new DeviceDescriptor(null), "PrimaryFiscalPrinterParams");
		config.set("Port", port);
		return config;
	}

	static final ReceiptHeader CASHIER = new ReceiptHeader() {
		public String getCompanyName() { return ""; }
		public String getCompanyAddress() { return ""; }
		public String getCompanyPhone() { return ""; }
		public String getOperatorName() { return "Anna Nowak"; }
		public String getSaleDate() { return ""; }
	};

	@Test
	void receiptWithChangeAndKitchenOrderArePrinted() throws Exception {
		try (PrinterDevice device = new PrinterDevice("escpos")) {
			TerminalConfig params = params(device.port);
			params.set("DiscountInValue", "T");
			// the status request on start is answered by the printer
			FiscalPrinterEscPos printer = (FiscalPrinterEscPos) ReceiptResult.createFiscalPrinter("FiscalPrinterEscPos", params, params,
					LoggerFactory.getRootLogger(), SerialPortFactory.createDefault(), false, null, true, null, true, null);
			ReceiptSession2 receipt = printer.openReceipt(CASHIER, "1", "12", false, null, "");
			printer.printItemLine(receipt, "Chleb", "szt", new VatRate(n("23"), false), n("2"), n("3.50"),
					new DiscountInfo(DiscountType2.NONE, null), new String[0], "", false);
			printer.printItemLine(receipt, "Mleko", "szt", new VatRate(n("5"), false), n("1"), n("4.00"),
					new DiscountInfo(DiscountType2.RATE, n("10")), new String[0], "", false);
			LineItem2 cash = new LineItem2(null, null);
			cash.cash = n("20.00");
			cash.change = n("9.40");
			printer.closeReceipt(receipt, n("10.60"), new DiscountInfo(DiscountType2.NONE, null), new LineItem2[] {cash}, new PaymentLine3[0]);
			KitchenOrder order = new KitchenOrder(1, "12", "5");
			order.items.add(new KitchenOrder.Item("1", "Zupa dnia", n("2"), 0));
			printer.printKitchenOrder(order);
			String text = device.received("Cp852");
			printer.close();
			assertTrue(text.contains("Chleb 23.00%"), text);
			assertTrue(text.contains("2.00 szt x 3.50 = 7.00"), text);
			// a discount in value mode prints the undiscounted line and a discount line
			assertTrue(text.contains("1.00 szt x 4.00 = 4.00") && text.matches("(?s).*Rabat +-0\\.40.*"), text);
			assertTrue(text.matches("(?s).*SP\\.OP\\. 5% +3\\.60 +0\\.17.*"), text);
			assertTrue(text.matches("(?s).*SP\\.OP\\. 23% +7\\.00 +1\\.31.*"), text);
			assertTrue(text.matches("(?s).*Reszta +9\\.40.*"), text);
			assertTrue(text.contains("ZAMÓWIENIE KUCHENNE") && text.contains("Stolik nr 5"), text);
		}
	}

	@Test
	void aSaleOfTheLaunchedProgramIsPrintedThroughTheReceiptCommands(@TempDir Path dir) throws Exception {
		try (PrinterDevice device = new PrinterDevice("escpos")) {
			Path conf = dir.resolve("pcpos7.conf");
			Files.writeString(conf, "[Application]\nPosNumber=947\nLogDirectory=" + dir.resolve("log")
					+ "\n[LocalDatabase]\nDrivers=org.postgresql.Driver\nConnectString=jdbc:postgresql://localhost:5432/pcpos7\nUserName=postgres\n"
					+ "[FiscalPrinter]\nPrimaryPrinter=FiscalPrinterEscPos\n[PrimaryFiscalPrinterParams]\nPort=" + device.port + "\n");
			AppLauncher.startEdition(conf.toString(), AppEdition.PcPos7);
			try {
				AddonSaleWindow.sell(new String[] {"5901234123457", "2", "10.00", "", "", ""});
				String text = device.received("Cp852");
				assertTrue(text.contains("2.00 szt. x 10.00 = 20.00") && text.matches("(?s).*SP\\.OP\\. 23% +20\\.00 +3\\.74.*"), text);
				assertTrue(text.matches("(?s).*DO ZAPŁATY +20\\.00.*Gotówka +20\\.00.*"), text);
			} finally {
				for (String table : new String[] {"ReceiptPayment", "ReceiptItem", "Receipt"}) {
					DbQuery.execute(AppLauncher.localDatabase(), "delete from " + table + " where PosId = 947", DbQuery.newParams(), "", false);
				}
				AppLauncher.shutdown();
			}
		}
	}

	@Test
	void vatBreakdownSplitsGrossIntoNetAndTax() {
		TaxTotalsCollector totals = new TaxTotalsCollector(null);
		totals.addAmount(new VatRate(n("23"), false), n("123.00"));
		totals.addAmount(new VatRate(n("8"), false), n("10.80"));
		totals.subtractAmount(new VatRate(n("8"), false), n("5.40"));
		TaxTotalEntry first = (TaxTotalEntry) totals.getEntries().get(0);
		assertEquals(0, first.getNet().compareTo(n("100.00")));
		assertEquals(0, totals.getTaxTotal().compareTo(n("23.40")));
	}
}
