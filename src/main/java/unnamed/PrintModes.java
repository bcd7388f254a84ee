package unnamed;

import java.util.HashMap;
import java.util.Map;

/** The print modes of the document types, one per type. */
public final class PrintModes {

	private static final Map<PrintModeKey, PrintMode> MODES = new HashMap<PrintModeKey, PrintMode>();

	private PrintModes() {
	}

	public static synchronized PrintMode get(PrintModeKey key) {
		return MODES.computeIfAbsent(key, k -> new PrintMode() {
		});
	}
}
