package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** A PAYBACK card's points paying part of a sale of the launched program, the rest paid in cash. */
class LoyaltyRedeemSaleTest {

	static final int POS = 958;

	@TempDir
	static Path dir;
	static HttpServer server;
	static final List<String> requests = new ArrayList<>();

	@BeforeAll
	static void launch() throws Exception {
		server = LoyaltySaleTest.launch(dir, POS, requests, (path, body) -> body.contains("ProcessDirectRedemptionEventRequest")
				? "<Envelope><Body><ProcessDirectRedemptionEventResponse/></Body></Envelope>" : LoyaltySaleTest.answer(path, body),
				host -> "[Loyalty]\nProgram=PAYBACK\n[pl.com.galnolix.retail.loyalty.payback.TPaybackLoyService]\nCOM_Host=" + host + "\n");
	}

	@AfterAll
	static void shutdown() throws ImportException {
		LoyaltySaleTest.shutdown(POS, server);
	}

	static String sell(String points) throws Exception {
		LoyaltySale.readCard(LoyaltySaleTest.CARD);
		LoyaltySale.payWithPoints(TNumbersFactory.createNumber(points));
		AddonSaleWindow.sell(new String[] { "5901234123457", "4", "2.50", "5907777000014", "3", "4.99" });
		return java.nio.file.Files.readString(dir.resolve("log").resolve("drukarka_fiskalna.txt"));
	}

	@Test
	void pointsPayTheirAmountAndCashTheRest() throws Exception {
		String printout = sell("5.00");
		String redemption = requests.stream().filter(r -> r.contains("ProcessDirectRedemptionEventRequest")).findFirst().orElse("");
		assertTrue(redemption.contains("<typ1:Token>" + LoyaltySaleTest.CARD + "</typ1:Token>"), redemption);
		assertTrue(redemption.contains("<typ1:LoyaltyAmount>500</typ1:LoyaltyAmount>"), redemption);
		assertTrue(printout.contains("SUMA PLN 24.97\nGotówka 19.97\nKarta 5.00\n"), printout);
	}

	@Test
	void pointsAboveTheBalanceAreRefusedAndTheSaleIsPaidInCash() throws Exception {
		String[] shown = new String[1];
		Thread watcher = new Thread(() -> {
			while (shown[0] == null) {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing() && "Płatność punktami PAYBACK".equals(((JDialog) window).getTitle())) {
						JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
						shown[0] = String.valueOf(pane.getMessage());
						window.dispose();
					}
				}
				Thread.onSpinWait();
			}
		});
		watcher.setDaemon(true);
		watcher.start();
		int sent = requests.size();
		String printout = sell("12.01");
		watcher.join(5000);
		assertEquals("Liczba punktów do odjęcia przekracza ilość punktów zgromadzonych na koncie klienta.", shown[0]);
		assertTrue(requests.subList(sent, requests.size()).stream().noneMatch(r -> r.contains("DirectRedemption")));
		assertTrue(printout.contains("SUMA PLN 24.97\nGotówka 24.97\n="), printout);
	}
}
