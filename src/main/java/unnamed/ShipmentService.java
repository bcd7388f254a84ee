package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Keeps courier orders in the local database (table CourierShipment) and links them to documents. */
public class ShipmentService {

	private final DbConnection connection;

	public ShipmentService(DbConnection connection) {
		this.connection = connection;
	}

	/** Inserts the order the first time, updates its row afterwards. */
	public void save(ShipmentOrder order) throws DataException {
		try (PreparedStatement st = connection.jdbc().prepareStatement(order.id == null
				? "insert into CourierShipment (OrderId, ShipmentNumber, Reference, CarrierCode, Note) values (?, ?, ?, ?, ?) returning CourierShipmentId"
				: "update CourierShipment set OrderId = ?, ShipmentNumber = ?, Reference = ?, CarrierCode = ?, Note = ? where CourierShipmentId = ? returning CourierShipmentId")) {
			st.setString(1, order.orderId);
			st.setString(2, order.shipmentNumber);
			st.setString(3, order.reference);
			st.setString(4, order.carrierCode);
			st.setString(5, order.note);
			if (order.id != null) {
				st.setInt(6, order.id);
			}
			try (ResultSet rs = st.executeQuery()) {
				rs.next();
				order.id = rs.getInt(1);
			}
		} catch (SQLException e) {
			throw new DataException("Błąd zapisu zamówienia kuriera: " + e.getMessage(), e);
		}
	}

	/** Links the saved order to the document it was sold on, as a link of the given type. */
	public void linkDocument(DocumentHeader documentId, Integer shipmentId, int linkType) throws DataException {
		try (PreparedStatement st = connection.jdbc().prepareStatement(
				"update CourierShipment set DocId = ?, LinkType = ? where CourierShipmentId = ?")) {
			st.setInt(1, documentId.getId());
			st.setInt(2, linkType);
			st.setInt(3, shipmentId);
			st.executeUpdate();
		} catch (SQLException e) {
			throw new DataException("Błąd dołączenia zamówienia kuriera do dokumentu: " + e.getMessage(), e);
		}
	}
}
