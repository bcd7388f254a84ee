package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Fleet-card payments: the client choice on the PeP terminal and the demonstration terminal. */
class FleetPaymentTest {

	@TempDir
	Path dir;
	private final List<String> prompts = new ArrayList<>();

	/** A screen that answers the input prompts in turn (null = Cancel) and says yes to every question. */
	private TerminalScreen screen(String... answers) {
		Iterator<String> next = List.of(answers).iterator();
		return (TerminalScreen) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { TerminalScreen.class }, (p, m, a) -> {
			if (m.getName().equals("showInputDialog")) {
				prompts.add((String) a[1]);
				String answer = next.next();
				return new DialogResult() {
					public String getInput() { return answer; }
					public ButtonResult getButton() { return answer.isEmpty() ? ButtonResult.Cancel : ButtonResult.Ok; }
				};
			}
			return m.getReturnType() == boolean.class ? true : null;
		});
	}

	@Test
	void clientTypeIsChosenOnThePepTerminal() throws Exception {
		Files.writeString(dir.resolve("pcpos7.conf"), "[pl.com.galnolix.fleet.pep.TPePService]\nCARD_EUROWAG=7001\n");
		FleetOperation pep = PepDeviceFactory.createDevice(null, ConfigFactory.getSection(new DeviceDescriptor(dir.resolve("pcpos7.conf")),
				"pl.com.galnolix.fleet.pep.TPePService"), LoggerFactory.getRootLogger());
		FleetSaleWindow.Sale sale = new FleetSaleWindow.Sale("PB95;10;6.49;P");
		pep.getHandler().assignClient(screen("eurowag"), sale);
		assertTrue(sale.isSuccess());
		assertEquals("EWAG", sale.getSelectedFleet().getTypeCode());
		assertEquals("Wybierz typ floty", prompts.get(0));
		FleetSaleWindow.Sale cancelled = new FleetSaleWindow.Sale("PB95;10;6.49;P");
		pep.getHandler().assignClient(screen(""), cancelled);
		assertEquals("Odrzucono: Anulowano wybór klienta", cancelled.describe(false));
	}

	@Test
	void apeProductCodeIsReadOnlyAfterItsMarker() {
		assertEquals("123", FleetPacketUtils.extractApeProductCode("x@APE=000123"));
		assertEquals("", FleetPacketUtils.extractApeProductCode("PB95000123"));
	}

	@Test
	void demoTerminalTakesFuelOnly() {
		FleetOperation demo = PepDeviceFactory.createDemoDevice();
		FleetSaleWindow.Sale sale = new FleetSaleWindow.Sale("PB95;20;6.49;P\nON;10;6.79;P");
		demo.getHandler().runTransaction(screen("123456", "WA 12345"), sale);
		assertEquals(List.of("Podaj przebieg", "Podaj numer rejestracyjny"), prompts);
		assertEquals("Zapłacono , autoryzacja DEMO, przebieg 123456, WA 12345, kwota 197.70", sale.describe(true));
		FleetSaleWindow.Sale mixed = new FleetSaleWindow.Sale("PB95;20;6.49;P\nWoda;1;3.00");
		demo.getHandler().runTransaction(screen(), mixed);
		assertEquals("Odrzucono: Produkt \"Woda", mixed.describe(true));
	}

	@Test
	void demoTerminalAssignsTheClientAlsoWithoutAScreen() {
		FleetSaleWindow.Sale sale = new FleetSaleWindow.Sale("PB95;10;6.49;P");
		PepDeviceFactory.createDemoDevice().getHandler().assignClient(null, sale);
		assertTrue(sale.isFinished());
		assertEquals("Klient: DEMO", sale.describe(false));
		assertEquals("", sale.getSelectedFleet().getCardNumber());
	}
}
