/*
 * Declares the read interface for a company record: id, validity, address, items and status.
 */
package unnamed;

import java.util.List;

public interface CompanyRecord {
	String getId();
	
	boolean isValid();
	
	Address getAddress();
	
	List getItems();
	
	String getStatus();
}
