package unnamed;

import java.util.logging.Level;

/** Posts a stored back-office document again from its lines (WindowActions.postStored); a failure is logged. */
public final class DocumentPoster {

	private DocumentPoster() {
	}

	public static void post(DbConnection con, int docId, int cashDeskId, boolean flag, AppLogger logger) {
		try {
			logger.log(Level.INFO, WindowActions.postStored(con, docId));
		} catch (ImportException | DataException e) {
			logger.log(Level.WARNING, "Dokument " + docId + " nie został zaksięgowany: " + e.getMessage(), e);
		}
	}
}
