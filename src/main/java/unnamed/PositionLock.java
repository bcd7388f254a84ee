package unnamed;

import java.util.ArrayList;

/** Lines of a document locked while it is edited elsewhere (table BlokadaPoz). */
public class PositionLock {

	private PositionLock() {
	}

	public static void unlockPositions(DbConnection conn, int docId) throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dDokId", docId));
		DbQuery.execute(conn, "delete from BlokadaPoz where DokId = :dDokId", params, "", false);
	}
}
