/*
 * Parses the order details reply: Data.Orders becomes an OrderList, Data.Employees an
 * EmployeeList, and Data.LastSyncDate a date.
 */
package unnamed;

import java.io.Serializable;

public class OrderDetailsResponse implements Serializable {
	private OrderList orders;
	private EmployeeList employees;
	private LocalDate lastSyncDate;
	
	public OrderDetailsResponse(String response) {
		JsonObject json = new JsonObject(response);
		JsonObject dataJson = json.getJsonObject("Data");
		JsonArray ordersJson = dataJson.getJsonArray("Orders");
		JsonArray employeesJson = dataJson.getJsonArray("Employees");
		
		// If getJsonArray yields null, both list constructors produce an empty list.
		orders = new OrderList(ordersJson);
		employees = new EmployeeList(employeesJson);
		try {
			// An unparsable LastSyncDate is kept as null rather than failing the whole reply.
			lastSyncDate = Clock.parse("yyyy-MM-dd HH:mm:ss", dataJson.getString("LastSyncDate"));
		} catch (DateParseException e) {
			lastSyncDate = null;
		}
	}
	
	public OrderList getOrders() {
		return orders;
	}
	public EmployeeList getEmployees() {
		return employees;
	}
	public LocalDate getLastSyncDate() {
		return lastSyncDate;
	}	
}
