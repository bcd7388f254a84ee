/*
 * Collects employees as DeliveryItem entries and serializes them, together with the location id,
 * into the JSON body that DeliveryApiClient.syncEmployees posts.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class EmployeeSyncRequest {
	private List items = new ArrayList();
	private long fdLocationId;
	
	public EmployeeSyncRequest(long fdLocationId) {
		super();
		this.fdLocationId = fdLocationId;
	}

	public void addItem(String externalId, String fullName, boolean active, int deliveryStatus, int companyLocationId, String companyLocationName) {
		DeliveryItem item = new DeliveryItem(externalId, fullName, active, deliveryStatus, companyLocationId, companyLocationName);
		items.add(item);
	}
	
	public JsonObject toJson() {
		JsonObject json = new JsonObject();
		JsonArray itemsArray = new JsonArray();		
		for (int i=0; i<items.size(); i++) {
			itemsArray.add((((DeliveryItem) items.get(i)).toJson()));			
		}
		// The Items key is left out when no items were added, so an empty request carries only
		// FDLocationId.
		if (itemsArray.length() > 0) {
			json.put("Items", itemsArray);
		}
		json.put("FDLocationId", fdLocationId);
		
		return json;
	}	
	
}
