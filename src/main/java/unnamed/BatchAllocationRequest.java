package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** What BatchAllocation.allocate books: a quantity of a document line, out of stock or into it. */
public class BatchAllocationRequest {

	public DocumentLine line;
	public INumber quantity;
	public String note;
	public int branchId;
	public int contractorId;
	public boolean outgoing;
	public String documentNumber;
	public Integer releaseGroupId;
	public boolean preview;
}
