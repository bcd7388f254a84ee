package unnamed;

/** The eService terminal's answer to closing its batch. */
public class BatchResult {
	final String batchNumber;

	BatchResult(String batchNumber) {
		this.batchNumber = batchNumber;
	}
}
