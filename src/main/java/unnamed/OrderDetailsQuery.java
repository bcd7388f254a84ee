/*
 * Builds the query string for the order details GET from a location id, optional order ids and an
 * optional last sync time.
 */
package unnamed;

import java.io.Serializable;

public class OrderDetailsQuery implements Serializable {
	private String[] orderExternalIds;
	private DateTime lastSyncDate;
	private long fdLocationId;
	private final String dateFormat = "yyyy-MM-dd HH:mm:ss.SSS";
	
	public OrderDetailsQuery(String[] orderExternalIds, DateTime lastSyncDate, long fdLocationId) {
		super();
		this.orderExternalIds = orderExternalIds;
		this.lastSyncDate = lastSyncDate;
		this.fdLocationId = fdLocationId;
	}
	
	public String toQueryString() {
		String query = "?" + "fDLocationId=" + fdLocationId;
		// A null or empty id array adds no orderExternalIds parameters.
		if (orderExternalIds!=null && orderExternalIds.length > 0) {
			for (String orderExternalId : orderExternalIds) {
				query += "&orderExternalIds=" + orderExternalId;
			}
		}
		if (lastSyncDate!=null) {
			// Only colons and spaces are percent-encoded here, so 10:05:00.000 becomes
			// 10%3A05%3A00.000 and the space before the time becomes %20.
			query += "&lastSyncDate=" + lastSyncDate.format(dateFormat).replace(":", "%3A").replace(" ", "%20");
		}
		return query;
	}
}
