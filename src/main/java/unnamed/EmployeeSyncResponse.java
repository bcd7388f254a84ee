/*
 * Parses an employee sync reply: it reads Success from the root, then maps each entry of
 * Data.Items to a Driver with Gson, keeping array order.
 */
package unnamed;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EmployeeSyncResponse implements Serializable {

	private boolean success;
	private List drivers = new ArrayList();
	
	public EmployeeSyncResponse(String json) {
		JsonObject root = new JsonObject(json);
		this.success = root.getBoolean("Success");
		
		JsonObject dataJson = root.getJsonObject("Data");
		JsonArray itemsArray = dataJson.getJsonArray("Items");
		for (int i=0; i<itemsArray.length(); i++) {
			JsonObject json2 = itemsArray.getJsonObject(i);
			// UPPER_CAMEL_CASE makes Gson match the JSON key DriverId to the field driverId. A new
			// Gson instance is built for every item.
			Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
			Driver driver = gson.fromJson(json2.toString(), Driver.class);
			drivers.add(driver);
		}
	}
	
	public List getDrivers() {
		return this.drivers;
	}

	public boolean getSuccess() {
		return success;
	}
	
}
