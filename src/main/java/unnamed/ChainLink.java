package unnamed;

import java.util.ArrayList;

/**
 * One link of a chain of documents (table LancuchDok): the earlier document (DokId) and the one
 * made from it (ZalDokId), e.g. an order and its invoice, a WZ and its return. A link built while
 * a document is imported names only the other document; the document being posted fills the
 * empty side.
 */
public class ChainLink {

	private Integer parentId;
	private Integer childId;

	/** The earlier document of the link. */
	public Integer getId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = Integer.valueOf(parentId);
	}

	public Integer getChildId() {
		return childId;
	}

	public void setChildId(int childId) {
		this.childId = Integer.valueOf(childId);
	}

	/** The earlier document the posted one is made from. */
	public void setDocId(int docId) {
		setParentId(docId);
	}

	public void setExtDocId(int docId) {
		setParentId(docId);
	}

	/** The document made from the posted one. */
	public void setNextDocId(int docId) {
		setChildId(docId);
	}

	/** Fills the side not given with the posted document's id. */
	void complete(int docId) {
		if (parentId == null) parentId = Integer.valueOf(docId);
		if (childId == null) childId = Integer.valueOf(docId);
	}

	/** Inserts the link unless it is stored already. */
	public void save(boolean updateIfExists, DbConnection conn, boolean closeConnection) throws ImportException {
		try {
			ArrayList params = params(parentId, childId);
			if (DbQuery.queryFirst(conn, "select DokId from LancuchDok where DokId = :dDokId and ZalDokId = :dZalDokId", params,
					(RowMapper) null, false) == null) {
				DbQuery.execute(conn, "insert into LancuchDok (DokId, ZalDokId) values (:dDokId, :dZalDokId)", params, "", false);
			}
		} finally {
			if (closeConnection) conn.close();
		}
	}

	private static ArrayList params(Integer parentId, Integer childId) {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.param("dDokId", parentId));
		params.add(DbQuery.param("dZalDokId", childId));
		return params;
	}

	/** The document the given one was made from, or null. */
	public static Integer findParent(int docId, DbConnection conn, boolean closeConnection) throws ImportException {
		DataRow row = DbQuery.queryFirst(conn, "select DokId from LancuchDok where ZalDokId = :dZalDokId order by DokId",
				params(null, docId), (RowMapper) null, closeConnection);
		return row == null ? null : row.getInteger("DokId");
	}

	/** The document made from the given one, or null. */
	public static Integer findNextId(int docId, DbConnection conn, boolean closeConnection) throws ImportException {
		DataRow row = DbQuery.queryFirst(conn, "select ZalDokId from LancuchDok where DokId = :dDokId order by ZalDokId",
				params(docId, null), (RowMapper) null, closeConnection);
		return row == null ? null : row.getInteger("ZalDokId");
	}

	/** The links to the documents made from the given one. */
	public static ArrayList findChildren(int docId, DbConnection conn, boolean closeConnection) {
		ArrayList result = new ArrayList();
		RecordCursor cursor = DbQuery.query(conn, "select DokId, ZalDokId from LancuchDok where DokId = :dDokId order by ZalDokId",
				params(docId, null), (RowMapper) null, closeConnection);
		while (cursor.hasNext()) {
			DataRow row = cursor.next();
			ChainLink link = new ChainLink();
			link.setParentId(row.getInteger("DokId").intValue());
			link.setChildId(row.getInteger("ZalDokId").intValue());
			result.add(link);
		}
		cursor.close();
		return result;
	}
}
