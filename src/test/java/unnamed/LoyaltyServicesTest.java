package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import pl.com.galnolix.pcpos7.application.main.AppEdition;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * The loyalty services as the program makes them from pcpos7.conf and as the loyalty tab's
 * buttons use them, against a small server answering on this machine.
 */
class LoyaltyServicesTest {

	@TempDir
	Path dir;

	private HttpServer server;
	private final List<String> shown = new ArrayList<>();
	private final List<String> requests = new ArrayList<>();

	private final ErrorReporter reporter = (ErrorReporter) Proxy.newProxyInstance(ErrorReporter.class.getClassLoader(),
			new Class<?>[] { ErrorReporter.class }, (p, m, args) -> {
				if (m.getName().startsWith("show")) {
					shown.add(args[0] + ": " + args[1]);
				}
				return m.getName().equals("askQuestion") ? Answer.YES : null;
			});

	@BeforeEach
	void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " " + body);
			String path = ex.getRequestURI().getPath();
			int status = 200;
			String answer;
			if (path.equals("/rad3/registers")) {
				boolean numbered = !body.contains("\"number\":\"\"");
				status = numbered ? 200 : 400;
				answer = numbered ? "{\"cashRegisterId\":\"R3-1\"}" : "{\"message\":\"Brak numeru kasy\"}";
			} else if (path.equals("/rad3/registers/R3-1")) {
				answer = "{\"number\":\"12\"}";
			} else if (body.contains("<IssueCoupons")) {
				answer = "<Envelope><Body><IssueCouponsResponse><Entry><ErrorCode>12</ErrorCode><Message>Nieprawidłowy nominał</Message></Entry>"
						+ "<Entry><ErrorCode>0</ErrorCode><Code>12345</Code></Entry></IssueCouponsResponse></Body></Envelope>";
			} else {
				answer = "<Envelope><Body><CheckConnectionResponse><Result><Code>" + (body.contains("<Shop>1</Shop>") ? "OK" : "ERROR")
						+ "</Code></Result><ServiceInfo><Name>PCL</Name><Version>2</Version></ServiceInfo></CheckConnectionResponse></Body></Envelope>";
			}
			byte[] out = answer.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", path.startsWith("/rad3") ? "application/json" : "text/xml");
			ex.sendResponseHeaders(status, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		String host = "http://127.0.0.1:" + server.getAddress().getPort();
		String conf = Files.readString(Path.of("conf/pcpos7.conf"), StandardCharsets.UTF_8)
				.replace("LogDirectory=log", "LogDirectory=" + dir.resolve("log") + "\nWorkDirectory=" + dir)
				+ "\n[Loyalty]\nProgram=PAYBACK\nCashName=Kasa 1\nRAD3_Host=" + host + "/rad3\n"
				+ "[PcLoyalty]\nCOM_Host=" + host + "/pcl\nTokenInstId=inst1\n";
		Files.writeString(dir.resolve("pcpos7.conf"), conf, StandardCharsets.UTF_8);
		AppLauncher.startEdition(dir.resolve("pcpos7.conf").toString(), AppEdition.PcPos7);
	}

	@AfterEach
	void stop() {
		AppLauncher.shutdown();
		AppLauncher.setRad3Loyalty(null);
		server.stop(0);
	}

	private static void type(List<ParamEditor> editors, String name, String value) {
		for (ParamEditor editor : editors) {
			if (editor.getParamDef().getShortName().equals(name)) {
				((JTextComponent) editor.getComponent()).setText(value);
			}
		}
	}

	@Test
	void registerIsRegisteredThenTestedAndAnEmptyNumberRefused() throws Exception {
		assertInstanceOf(PaybackLoyalty.class, AppLauncher.getLoyaltySystem());
		LoyaltySettingsForm form = new LoyaltySettingsForm(null, AppLauncher.getConfig(), reporter, null, null, null);
		Rad3Loyalty configured = AppLauncher.getRad3Loyalty();
		assertNotNull(configured);

		((JTextField) form.rad3Panel.getComponent(3)).setText("12");
		new CashRegisterAction(form, form.rad3Panel, false).actionPerformed(null);
		assertTrue(shown.get(0).startsWith("Rejestracja udana: Rejestracja kasy przebiegła pomyślnie."), shown.toString());
		assertEquals("POST /rad3/registers {\"number\":\"12\",\"name\":\"Kasa 1\"}", requests.get(0));
		assertEquals("R3-1", Files.readString(dir.resolve("RAD3").resolve("register.id")));
		assertSame(configured, AppLauncher.getRad3Loyalty());

		new CashConfigTestAction(form, form.rad3Panel, true).actionPerformed(null);
		assertEquals("Nawiązano połączenie: Nawiązano połączenie prawidłowo.", shown.get(1));
		assertNotSame(configured, AppLauncher.getRad3Loyalty());

		((JTextField) form.rad3Panel.getComponent(3)).setText("");
		new CashRegisterAction(form, form.rad3Panel, false).actionPerformed(null);
		assertEquals("M/platform RAD3: Brak numeru kasy", shown.get(2));

		// closing the program stops the PAYBACK resend thread, so the program can end
		AppLauncher.shutdown();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("TUnsentTransactionRunnable - Payback")) {
				t.join(2000);
				assertFalse(t.isAlive());
			}
		}
	}

	@Test
	void connectionTestsReportTheServiceAnswerOrItsAbsence() {
		LoyaltySettingsForm form = new LoyaltySettingsForm(null, AppLauncher.getConfig(), reporter, null, null, null);
		new PcLoyaltyTestAction(form, null).actionPerformed(null);
		type(form.pcLoyaltyParams.getParamEditors(), "PCLShopNumber", "1");
		new PcLoyaltyTestAction(form, null).actionPerformed(null);
		assertEquals(List.of("Nie uzyskano połączenia: Nie uzyskano połączenia z serwisem PC-Loyalty.",
				"Uzyskano połączenie z serwisem lojalnościowym PC-Loyalty: Wprowadzone parametry są poprawne. "
						+ "Uzyskano połączenie z serwisem lojalnościowym PC-Loyalty [PCL] [2]."), shown);
		assertTrue(requests.get(1).contains("<InstId>inst1</InstId>"), requests.get(1));

		type(form.sparParams.getParamEditors(), "hostname_token", "http://127.0.0.1:1/token");
		new SparConnectAction(form).actionPerformed(null);
		assertTrue(shown.get(2).startsWith("Błąd: Nie uzyskano połączenia z serwisem SPAR.\nBrak połączenia z http://127.0.0.1:1/token"),
				shown.get(2));
		assertNull(AppLauncher.getSparLoyalty());
	}

	@Test
	void couponGeneratorOffersTheIssueRulesAndReportsRefusedAndUnanswered() {
		LoyaltyCouponGenerator generator = new LoyaltyCouponGenerator(reporter, null, null, null, false);
		List<String> offered = new ArrayList<>();
		for (int i = 0; i < generator.ruleCombo.getItemCount(); i++)
			offered.add(((LoyaltyRule) generator.ruleCombo.getItemAt(i)).getCode());
		assertTrue(offered.containsAll(List.of("BON25", "KUP10")) && !offered.contains("BON50"), offered.toString());
		LoyaltyRule coupon = (LoyaltyRule) generator.ruleCombo.getItemAt(offered.indexOf("KUP10"));

		Exception badCode = assertThrows(Exception.class, () -> LoyaltyCouponGenerator.generateCoupons(2, reporter, coupon, null));
		assertTrue(badCode.getMessage().contains("nieprawidłowa długość kodu kuponu"), badCode.getMessage());
		assertTrue(requests.get(0).contains("<Quantity>2</Quantity>") && requests.get(0).contains("<Rule>KUP10</Rule>"), requests.get(0));
		server.stop(0);
		assertTrue(LoyaltyCouponGenerator.generateVouchers(1, reporter, coupon, null).isEmpty());
		assertEquals(List.of("PC-Loyalty: Nie wygenerowano żadnego bonu. Sprawdź połączenie z serwisem PC-Loyalty."), shown);
	}
}
