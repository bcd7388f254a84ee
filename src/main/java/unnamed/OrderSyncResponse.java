/*
 * Parses an order sync reply: it reads Success, then maps each Data.Items entry to an
 * OrderSyncItem with Gson, keeping them in a private list.
 */
package unnamed;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderSyncResponse implements Serializable {
	
	private boolean success;
	private List items = new ArrayList();
	
	public OrderSyncResponse(String json) {
		JsonObject root = new JsonObject(json);
		this.success = root.getBoolean("Success");
		
		JsonObject dataJson = root.getJsonObject("Data");
		JsonArray itemsArray = dataJson.getJsonArray("Items");
		// A null Items array leaves the list empty; Success has already been read by this point.
		if (itemsArray==null) {
			return;
		}
		for (int i=0; i<itemsArray.length(); i++) {
			JsonObject json2 = itemsArray.getJsonObject(i);
			// UPPER_CAMEL_CASE makes Gson match capitalized JSON keys to the class's camel-case
			// fields.
			Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
			OrderSyncItem event = gson.fromJson(json2.toString(), OrderSyncItem.class);
			items.add(event);
		}
	}
	
}
