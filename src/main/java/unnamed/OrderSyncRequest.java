/*
 * Collects orders as DeliveryOrder entries and serializes them, together with the location id,
 * into the JSON body that DeliveryApiClient.syncOrders posts.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.pos72db.PaymentType;
import pl.com.galnolix.utilities.numbers.INumber;

public class OrderSyncRequest {
	private List orders = new ArrayList();
	private long fdLocationId;
	
	public OrderSyncRequest(long fdLocationId) {
		super();
		this.fdLocationId = fdLocationId;
	}
	
	/**
	 * All arguments pass unchanged and in the same order to the DeliveryOrder constructor, so
	 * adding or reordering a parameter here has to match that constructor. tableNo, courierId and
	 * routeId are boxed Integers and may be null.
	 */
	public void addOrder(String externalId, DateTime orderDate, DateTime readyDate, int orderType, INumber deliveryCost, 
			PaymentType paymentType, String comment, String clientFirstName, String clientLastName, String clientPhone, 
			String clientEmail, String clientCompanyName, String street, String zipCode, String city, 
			String streetNo, String apartmentNo, String buildingNo, String floorNo, INumber discount, INumber costNet,
			INumber vatValue, boolean isDeleted, int paymentDays, int priority, boolean isClosed, INumber grossTotal, 
			Integer tableNo, Integer courierId, String notes, Integer routeId, List items) {
		
		DeliveryOrder order = new DeliveryOrder(externalId, orderDate, readyDate, orderType, deliveryCost, paymentType, 
				comment, clientFirstName, clientLastName, clientPhone, clientEmail, clientCompanyName, street, zipCode,
				city, streetNo, apartmentNo, buildingNo, floorNo, discount, costNet, vatValue, isDeleted, paymentDays,
				priority, isClosed, grossTotal, tableNo, courierId, notes, routeId, items);
		// Orders keep insertion order, which is also their order in the Items array.
		orders.add(order);
	}
	
	public JsonObject toJson() {
		JsonObject json = new JsonObject();
		JsonArray ordersArray = new JsonArray();		
		for (int i=0; i<orders.size(); i++) {
			ordersArray.add((((DeliveryOrder) orders.get(i)).toJson()));			
		}
		// Unlike EmployeeSyncRequest, Items is always written, so a request with no orders
		// serializes as an empty array next to FDLocationId.
		json.put("Items", ordersArray);
		json.put("FDLocationId", fdLocationId);
		return json;
	}	

}
