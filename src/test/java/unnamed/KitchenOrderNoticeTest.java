package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.com.galnolix.pcpos7.application.main.AppEdition;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/** The waiter's notice after "send to kitchen", shown over the main window. */
class KitchenOrderNoticeTest {

	@TempDir
	Path dir;

	@Test
	void noticeSaysWhetherAnythingWentToTheKitchen() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		Path conf = dir.resolve("pcpos7.conf");
		Files.writeString(conf, Files.readString(Path.of("conf/pcpos7.conf")).replace("LogDirectory=log", "LogDirectory="
				+ dir.resolve("log").toString().replace('\\', '/')));
		AppLauncher.startEdition(conf.toString(), AppEdition.PcPos7);
		MainWindow[] main = new MainWindow[1];
		EventQueue.invokeAndWait(() -> main[0] = new MainWindow(AppLauncher.getLogger(), AppEdition.PcPos7, null));
		try {
			ReceiptEditor editor = new ReceiptEditor(main[0], null);
			List<String> shown = new ArrayList<>();
			for (boolean sent : new boolean[] { false, true }) {
				Thread notice = new Thread(new KitchenOrderNotice(editor, sent));
				notice.start();
				for (int i = 0; i < 100 && shown.size() < (sent ? 2 : 1); i++) {
					Thread.sleep(100);
					for (Window w : Window.getWindows()) {
						if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
							JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
							shown.add(((JDialog) w).getTitle() + ": " + pane.getMessage());
							EventQueue.invokeAndWait(w::dispose);
						}
					}
				}
				notice.join(5000);
			}
			assertEquals(List.of("Komunikacja z kuchnią: Nie wysłano niczego do kuchni.\n\nPrawdopodobnie dlatego, "
					+ "że żaden z towarów na rachunku nie ma przydzielonego numeru drukarki kuchennej.",
					"Komunikacja z kuchnią: Zamówienie zostało wysłane do kuchni"), shown);
		} finally {
			EventQueue.invokeAndWait(() -> main[0].dispose());
			AppLauncher.shutdown();
		}
	}
}
