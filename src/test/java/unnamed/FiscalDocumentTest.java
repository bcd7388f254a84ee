package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.com.galnolix.pcpos7.application.main.AppEdition;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/** A JSON sales document of the launched program turned into a printed receipt or a VAT invoice. */
class FiscalDocumentTest {

	static final int POS = 957;
	static final String NEW_EAN = "5909570000019";
	static final String NIP = "9570000957";

	@TempDir
	static Path dir;

	@BeforeAll
	static void launch() throws Exception {
		Path conf = dir.resolve("pcpos7.conf");
		Files.writeString(conf, "[Application]\nPosNumber=" + POS + "\nLogDirectory=" + dir.resolve("log")
				+ "\n[LocalDatabase]\nDrivers=org.postgresql.Driver\nConnectString=jdbc:postgresql://localhost:5432/pcpos7\nUserName=postgres\n"
				+ "[FiscalPrinter]\nPrimaryPrinter=SpoofFiscalPrinter\nFiscalMode=T\n[PrimaryFiscalPrinterParams]\nConnectionType=RS232\n");
		AppLauncher.startEdition(conf.toString(), AppEdition.PcPos7);
		clean();
	}

	@AfterAll
	static void shutdown() throws ImportException {
		clean();
		AppLauncher.shutdown();
	}

	static void clean() throws ImportException {
		for (String sql : new String[] { "delete from ReceiptPayment where PosId = :dPos", "delete from ReceiptItem where PosId = :dPos",
				"delete from ReceiptRelation where PosId = :dPos", "delete from ReceiptDescription where PosId = :dPos", "delete from Receipt where PosId = :dPos", "delete from Towar where Kod = '" + NEW_EAN + "'",
				"delete from Customer where Nip = '" + NIP + "'" }) {
			ArrayList params = DbQuery.newParams();
			params.add(DbQuery.intParam("dPos", POS));
			DbQuery.execute(AppLauncher.localDatabase(), sql, params, "", false);
		}
	}

	static void process(String json) throws Exception {
		new FiscalDocumentProcessor(AppLauncher.logger(), "test", new JsonObject(json)).process();
	}

	@Test
	void aReceiptIsSoldWithItsRebateAndAnUnknownProductCreated() throws Exception {
		process("{\"receiptNumber\":15,\"fiscalDeviceUniqueNumber\":\"ABC\",\"nonFiscalDocument\":{\"lines\":["
				+ "{\"type\":\"PRODUCT\",\"productOrServiceName\":\"Woda\",\"EAN\":\"" + NEW_EAN + "\",\"quantity\":\"2\",\"unitPrice\":\"1.50\","
				+ "\"unitOfMeasure\":\"szt\",\"rebatesMarkups\":[{\"value\":\"-0.50\"}]},"
				+ "{\"type\":\"PRODUCT\",\"productOrServiceName\":\"PB95\",\"EAN\":\"5900000000011\",\"quantity\":\"10\",\"unitPrice\":\"6.49\"},"
				+ "{\"type\":\"COMMENT\",\"productOrServiceName\":\"pominięta\"}]}}");

		String printout = Files.readString(dir.resolve("log").resolve("drukarka_fiskalna.txt"));
		assertTrue(printout.contains("Woda 2 x 1.50 = 3.00 23"), printout);
		assertTrue(printout.contains("RABAT -0.50"), printout);
		assertTrue(printout.contains("SUMA PLN 67.40"), printout);
		DataRow product = DbQuery.queryOne(AppLauncher.localDatabase(), "select t.*, g.Name as GroupName from Towar t join ProductGroup g"
				+ " on g.ProductGroupId = t.ProductGroupId where Kod = :dValue", DbQuery.singleParam("dValue", NEW_EAN), null, false);
		assertEquals("Paliwa", product.getString("GroupName"));
		assertEquals(FuelType.FUEL.ordinal(), product.getInteger("TypTowaru"));
		assertEquals("szt", product.getString("Jm"));

		Exception missing = assertThrows(Exception.class, () -> process("{\"receiptNumber\":16}"));
		assertEquals("Brak danych dokumentu - nonFiscalDocument", missing.getMessage());
	}

	@Test
	void anInvoiceIsIssuedToANewCustomerAndPrintedOnTheDocumentPrinter() throws Exception {
		String lines = "\"lines\":[{\"productOrServiceName\":\"PB95\",\"EAN\":\"5900000000011\",\"quantity\":\"10\",\"unitPrice\":\"6.49\"},"
				+ "{\"productOrServiceName\":\"ON\",\"EAN\":\"5900000000028\",\"quantity\":\"5\",\"unitPrice\":\"6.79\"}]";
		Exception noTin = assertThrows(Exception.class, () -> process("{\"invoiceNumber\":\"FV/9\",\"nonFiscalDocument\":{" + lines + "}}"));
		assertEquals("Brak NIP klienta", noTin.getMessage());

		process("{\"invoiceNumber\":\"FV/957\",\"fiscalDeviceUniqueNumber\":\"ABC\",\"nonFiscalDocument\":{" + lines + ",\"metadata\":{"
				+ "\"consumerTIN\":\"" + NIP + "\",\"consumerName\":\"Firma Testowa\",\"consumerAddress\":{\"street\":\"Polna\","
				+ "\"number\":\"7\",\"postalCode\":\"00-950\",\"city\":\"Warszawa\"}}}}");

		String printout = Files.readString(dir.resolve("log").resolve("drukarka_dokumentow_1.txt"));
		assertTrue(printout.contains("Faktura VAT nr FV/957"), printout);
		assertTrue(printout.contains("Nabywca:\nFirma Testowa\nPolna 7\n00-950 Warszawa\nNIP: " + NIP), printout);
		assertTrue(printout.contains("2 | Olej napędowy ON | 5 | l | 6.79 | 33.95 | 23%\nVAT | Netto | Podatek | Brutto\n23% | 80.37 | 18.48 | 98.85"), printout);
		assertTrue(printout.contains("Do zapłaty: 98.85 \nSłownie: dziewięćdziesiąt osiem złotych 85/100\nZapłacono: 98.85\nForma płatności: Gotówka 98.85"), printout);
		// saved as the invoice window saves one: its number, buyer and NIP, linked to the sale's receipt
		DataRow invoice = DbQuery.queryOne(AppLauncher.localDatabase(), "select i.Type, i.CustomerName, d.Description, r.DocNr from Receipt i"
				+ " join ReceiptRelation l on l.PosId = i.PosId and l.ReceiptId = i.ReceiptId and l.RelationType = 1 join Receipt r on r.PosId"
				+ " = l.RelatedPosId and r.ReceiptId = l.RelatedReceiptId join ReceiptDescription d on d.PosId = i.PosId and d.ReceiptId"
				+ " = i.ReceiptId and d.DescriptionType = 34 where i.DocNr = 'FV/957'", DbQuery.newParams(), null, false);
		assertEquals("9 Firma Testowa " + NIP + " P/" + POS, invoice.getInteger("Type") + " " + invoice.getString("CustomerName") + " "
				+ invoice.getString("Description") + " " + invoice.getString("DocNr").substring(0, 5));
		assertEquals(1, AppLauncher.getDatabase().customers().findByTin(NIP).length);
	}
}
