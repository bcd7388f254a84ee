/*
 * Empty Serializable type that Gson instantiates for each order sync reply item.
 */
package unnamed;

import java.io.Serializable;

public class OrderSyncItem implements Serializable {
	
	public OrderSyncItem() {}
	
}
