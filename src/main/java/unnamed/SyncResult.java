/*
 * Result of a sync: its items, whether it is valid, and any errors.
 */
package unnamed;

import java.util.List;

public interface SyncResult {
	List getItems();
	boolean isValid();
	List getErrors();
}
