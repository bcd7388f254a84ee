package pl.com.galnolix.pcpos7.application.main;

import java.util.ArrayList;

import unnamed.DataException;
import unnamed.DataRow;
import unnamed.DbConnection;
import unnamed.DbQuery;
import unnamed.DocumentAccessException;
import unnamed.ImportException;
import unnamed.ProcessingStep;

/**
 * Reads a document of the back-office database (table Dok) into the station's documents: the
 * picked document is written to PosDocument with its back-office id as ExternalId, so that it is
 * found there the next time it is picked, and that local row is returned.
 */
public final class RemoteDocumentLoader {

	private RemoteDocumentLoader() {
	}

	/**
	 * @param source where the document is read from: 1 is the back-office database
	 * @param documentId the document's DokId
	 * @param progress told of the document read, then finished
	 */
	public static DataRow load(int source, Object documentId, ProcessingStep progress) throws DocumentAccessException {
		try {
			DbConnection con = AppLauncher.localDatabase();
			if (con == null) {
				throw new DocumentAccessException("Brak połączenia z bazą danych", null);
			}
			ArrayList params = DbQuery.newParams();
			params.add(DbQuery.intParam("dokId", Integer.parseInt(String.valueOf(documentId).trim())));
			DataRow dok = DbQuery.queryOne(con, "select DokId, NrDok, TypDok from Dok where DokId = :dokId", params, null, false);
			if (dok == null) {
				throw new DocumentAccessException("Brak dokumentu " + documentId + " w bazie zaplecza", null);
			}
			progress.addLine(dok.getString("NrDok"));
			params = DbQuery.newParams();
			params.add(DbQuery.stringParam("externalId", String.valueOf(dok.getInteger("DokId"))));
			DataRow existing = DbQuery.queryOne(con, "select DocId, DocumentType, DocNr, State, Note, PrintCount, Created from PosDocument where ExternalId = :externalId", params, null, false);
			if (existing != null) {
				return existing;
			}
			params = DbQuery.newParams();
			params.add(DbQuery.intParam("type", dok.getInteger("TypDok")));
			params.add(DbQuery.stringParam("docNr", dok.getString("NrDok")));
			params.add(DbQuery.stringParam("externalId", String.valueOf(dok.getInteger("DokId"))));
			int id = DbQuery.execute(con, "insert into PosDocument (DocumentType, Number, DocNr, ExternalId) select :type, coalesce(max(Number), 0) + 1, :docNr, :externalId"
					+ " from PosDocument where DocumentType = :type", params, con.getIdentitySql(), false);
			params = DbQuery.newParams();
			params.add(DbQuery.intParam("id", id));
			return DbQuery.queryOne(con, "select DocId, DocumentType, DocNr, State, Note, PrintCount, Created from PosDocument where DocId = :id", params, null, false);
		} catch (ImportException | DataException e) {
			throw new DocumentAccessException("Błąd odczytu dokumentu " + documentId + ": " + e.getMessage(), e);
		} finally {
			progress.finish();
		}
	}
}
