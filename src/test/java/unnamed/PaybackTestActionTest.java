package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

class PaybackTestActionTest {

	private final List<String> shown = new ArrayList<>();

	private final ErrorReporter reporter = (ErrorReporter) Proxy.newProxyInstance(ErrorReporter.class.getClassLoader(),
			new Class<?>[] { ErrorReporter.class }, (p, m, args) -> {
				if (m.getName().equals("showMessage")) {
					shown.add(args[0] + ": " + args[1]);
				}
				return null;
			});

	/** Types the value into the form's field of the PAYBACK parameter, as the user does. */
	private static void type(LoyaltySettingsForm form, String name, String value) {
		for (ParamEditor editor : form.paybackParams.getParamEditors()) {
			if (editor.getParamDef().getShortName().equals(name)) {
				((JTextComponent) editor.getComponent()).setText(value);
			}
		}
	}

	@Test
	void silentServiceIsReportedAsTimeoutAndBadTimeoutRefused() throws Exception {
		LoyaltySettingsForm form = new LoyaltySettingsForm(null, new DeviceDescriptor(null), reporter, null, null, null);
		try (ServerSocket silent = new ServerSocket(0)) {
			type(form, "COM_Host", "http://127.0.0.1:" + silent.getLocalPort() + "/");
			type(form, "COM_ConnectTimeoutSec", "1");
			type(form, "COM_ReadTimeoutSec", "1");
			Thread accepting = new Thread(() -> {
				try (Socket s = silent.accept()) {
					Thread.sleep(3000);
				} catch (Exception e) {
					// closed by the test
				}
			});
			accepting.start();
			new PaybackTestAction(form).actionPerformed(null);
			assertEquals(List.of("Nie uzyskano połączenia: Przekroczono limit czasu oczekiwania na odpowiedź z serwisu."), shown);
		}

		type(form, "COM_ReadTimeoutSec", "abc");
		assertThrows(NumberFormatException.class, () -> new PaybackTestAction(form).actionPerformed(null));
		assertEquals(1, shown.size());
	}
}
