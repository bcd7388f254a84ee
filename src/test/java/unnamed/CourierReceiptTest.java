package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.Gson;

import pl.com.galnolix.pcpos7.application.main.AppEdition;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/** The courier dialog's priced parcel sold on a receipt of the launched program (local PostgreSQL, spoof fiscal printer). */
class CourierReceiptTest {

	static final int POS = 973;

	@TempDir
	static Path dir;

	@AfterAll
	static void shutdown() throws Exception {
		clean();
		AppLauncher.shutdown();
	}

	static void clean() throws Exception {
		for (String sql : new String[] { "delete from ReceiptPayment where PosId = " + POS, "delete from ReceiptItem where PosId = " + POS,
				"delete from Receipt where PosId = " + POS, "delete from Towar where Kod = 'PG00045'", "delete from CourierShipment where OrderId = 'ZAM973'" })
			DbQuery.execute(AppLauncher.localDatabase(), sql, DbQuery.newParams(), (String) null, false);
	}

	/** The dialog once the courier service has taken the order: saveShipment keeps it as after the service's answer. */
	static class SavedOrderDialog extends globkurier {
		SavedOrderDialog() {
			super(null, null, null, null, false, false);
		}

		@Override
		public boolean saveShipment(pl.com.galnolix.utilities.numbers.INumber changeAmount) {
			setOrderFields("ZAM973", "", "", "");
			return true;
		}
	}

	@Test
	void theParcelIsSoldAtTheQuotedPriceOnTheReceiptTheOrderIsLinkedTo() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		Path conf = dir.resolve("pcpos7.conf");
		Files.writeString(conf, "[Application]\nPosNumber=" + POS + "\nLogDirectory=" + dir.resolve("log")
				+ "\n[LocalDatabase]\nDrivers=org.postgresql.Driver\nConnectString=jdbc:postgresql://localhost:5432/pcpos7\nUserName=postgres\n"
				+ "[FiscalPrinter]\nPrimaryPrinter=SpoofFiscalPrinter\nFiscalMode=T\n[PrimaryFiscalPrinterParams]\nConnectionType=RS232\n"
				+ "[Globkurier]\nProductGroupId=1\nUnitId=1\n");
		AppLauncher.startEdition(conf.toString(), AppEdition.PcPos7);
		clean();
		// the dialog as priceAndSave leaves it: the chosen product, a recipient country with VAT, the quote
		Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		field.setAccessible(true);
		globkurier dialog = (globkurier) ((sun.misc.Unsafe) field.get(null)).allocateInstance(SavedOrderDialog.class);
		Field order = globkurier.class.getDeclaredField("shipmentOrder");
		order.setAccessible(true);
		order.set(dialog, new ShipmentOrder(false, false));
		Gson gson = new Gson();
		dialog.selectedProduct = gson.fromJson("{\"id\":45,\"name\":\"Kurier krajowy\",\"grossPrice\":36.41}", Product3.class);
		dialog.recipientCountryBox = new JComboBox<>(new Object[] { gson.fromJson("{\"id\":1,\"vat\":true}", ServiceOption.class) });
		Field quote = globkurier.class.getDeclaredField("quote");
		quote.setAccessible(true);
		quote.set(dialog, new PriceResponse("{\"netPrice\":\"35.60\",\"grossPrice\":\"43.79\"}"));
		MainWindow[] main = new MainWindow[1];
		EventQueue.invokeAndWait(() -> main[0] = new MainWindow(AppLauncher.getLogger(), AppEdition.PcPos7, null));

		Receipt2 receipt = main[0].openDialog(dialog);

		// the quote's gross 43.79 (the parcel's 36.41 and the add-ons'), on one line of the created product PG00045
		DataRow row = DbQuery.queryOne(AppLauncher.localDatabase(), "select r.TotalBrutto, i.Quantity, t.Kod from Receipt r join ReceiptItem i on"
				+ " i.PosId = r.PosId and i.ReceiptId = r.ReceiptId join Towar t on t.TowId = i.TowId where r.PosId = " + POS, DbQuery.newParams(), null, false);
		assertEquals(0, row.getDecimal("TotalBrutto").compareTo(new BigDecimal("43.79")));
		assertEquals("PG00045", row.getString("Kod"));
		assertEquals(receipt.getDocumentId().getId(), DbQuery.queryOne(AppLauncher.localDatabase(), "select DocId from CourierShipment where OrderId"
				+ " = 'ZAM973'", DbQuery.newParams(), null, false).getInteger("DocId"));
		EventQueue.invokeAndWait(main[0]::dispose);
	}

	/** A product chosen in the table sorted by name is the one ordered, not the one at that row before sorting. */
	@Test
	void theProductChosenInTheSortedTableIsTheOneOrdered() throws Exception {
		Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		field.setAccessible(true);
		globkurier dialog = (globkurier) ((sun.misc.Unsafe) field.get(null)).allocateInstance(SavedOrderDialog.class);
		dialog.errorReporter = ImportOrderTaskTest.fake(ErrorReporter.class, java.util.Map.of());
		Gson gson = new Gson();
		Field table = globkurier.class.getDeclaredField("productTable");
		table.setAccessible(true);
		table.set(dialog, new javax.swing.JTable());
		java.lang.reflect.Method fill = globkurier.class.getDeclaredMethod("fillProductTable", List.class);
		fill.setAccessible(true);
		fill.invoke(dialog, List.of(gson.fromJson("{\"id\":1,\"name\":\"Paleta\"}", Product3.class),
				gson.fromJson("{\"id\":2,\"name\":\"Koperta\"}", Product3.class)));
		javax.swing.JTable products = (javax.swing.JTable) table.get(dialog);
		products.getRowSorter().toggleSortOrder(1);
		products.setRowSelectionInterval(0, 0);

		java.lang.reflect.Method next = globkurier.class.getDeclaredMethod("fetchConditionalFields");
		next.setAccessible(true);
		try {
			next.invoke(dialog);
		} catch (java.lang.reflect.InvocationTargetException noCourierService) {
		}
		assertEquals("Koperta", dialog.selectedProduct.getName());
	}

	/** "Zamknij" closes the window (the main window's tab) that hosts the dialog. */
	@Test
	void closeButtonClosesTheHost() throws Exception {
		Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		field.setAccessible(true);
		globkurier dialog = (globkurier) ((sun.misc.Unsafe) field.get(null)).allocateInstance(SavedOrderDialog.class);
		List<String> calls = new ArrayList<>();
		Field host = globkurier.class.getDeclaredField("host");
		host.setAccessible(true);
		host.set(dialog, new DialogHost() {
			@Override
			public Container getContentPane() {
				return new Container();
			}

			@Override
			public void setTitle(String title) {
			}

			@Override
			public void close() {
				calls.add("close");
			}

			@Override
			public void refresh() {
				calls.add("refresh");
			}
		});

		new CloseListener(dialog).actionPerformed(null);
		assertEquals(List.of("close"), calls);
	}
}
