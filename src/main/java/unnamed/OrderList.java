/*
 * Turns a JSON array of orders into Order objects, one per element and in array order, each linked
 * back to this list. A null array gives an empty list.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.pos72db.DeliveryStatus;
import pl.com.galnolix.pos72db.PaymentType;

public class OrderList implements Serializable {
	private List orders = new ArrayList();
	
	public OrderList(JsonArray jsonOrders) {
		if (jsonOrders==null) {
			return;
		}
		for (int i=0; i<jsonOrders.length(); i++) {
			JsonObject json = jsonOrders.getJsonObject(i);
			
			Order order = new Order(this);
			order.setExternalId(json.optString("ExternalId"));
			// Catching Exception covers both a failed read of the numeric code and a failure in
			// fromCode; either one leaves the status null.
			try {
				order.setDeliveryStatus(DeliveryStatus.fromCode(json.getInt("DeliveryStatus")));
			} catch (Exception e)  {
				order.setDeliveryStatus(null);
			}
			try {
				order.setPaymentType(PaymentType.fromCode(json.getInt("PaymentType")));
			} catch (Exception e)  {
				order.setPaymentType(null);
			}
			try {
				// A date that fails to parse is stored as null, and the loop continues with the
				// next field.
				order.setRealDeliveryDate(Clock.parse("yyyy-MM-dd HH:mm:ss", json.optString("RealDeliveryDate")));
			} catch (DateParseException e) {
				order.setRealDeliveryDate(null);
			}
			order.setEmployeeExternalId(json.optInt("EmployeeExternalId"));
			try {
				order.setRouteStartTime(Clock.parse("yyyy-MM-dd HH:mm:ss", json.optString("RouteStartTime")));
			} catch (DateParseException e) {
				order.setRouteStartTime(null);
			}		
			orders.add(order);
		}
	}

	public List getOrders() {
		return orders;
	}
	
}
