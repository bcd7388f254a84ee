/*
 * Converts a JSON array of employee objects into Employee instances, one per element and in array
 * order, each pointing back to this list.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EmployeeList implements Serializable {
	private List employees = new ArrayList();
	
	public EmployeeList(JsonArray jsonEmployees) {
		// A null array leaves the list empty instead of failing.
		if (jsonEmployees==null) {
			return;
		}
		for (int i=0; i<jsonEmployees.length(); i++) {
			JsonObject json = jsonEmployees.getJsonObject(i);
			Employee employee = new Employee(this);
			
			employee.setExternalId(json.optInt("ExternalId"));
			// A missing key becomes null rather than false, so callers can tell an absent flag
			// from a false one.
			if (json.has("IsRouteStarted")) {
				employee.setRouteStarted(json.getBoolean("IsRouteStarted"));
			} else {
				employee.setRouteStarted(null);
			}
			if (json.has("IsLastOrderDelivered")) {
				employee.setLastOrderDelivered(json.getBoolean("IsLastOrderDelivered"));
			} else {
				employee.setLastOrderDelivered(null);
			}
			employee.setRouteId(json.getInt("RouteId", -1));
			try {
				// An unparsable timestamp is stored as null instead of aborting the rest of the
				// list.
				employee.setPlannedReturnTime(Clock.parse("yyyy-MM-dd HH:mm:ss", json.optString("PlannedReturnTime")));
			} catch (DateParseException e) {
				employee.setPlannedReturnTime(null);
			}	
			try {
				employee.setRouteStartTime(Clock.parse("yyyy-MM-dd HH:mm:ss", json.optString("RouteStartTime")));
			} catch (DateParseException e) {
				employee.setRouteStartTime(null);
			}			
			
			employees.add(employee);
		}
	}

	public List getEmployees() {
		return employees;
	}
	
}
