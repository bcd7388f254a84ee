/*
 * Checked exception for import failures, with or without a cause; getDetails returns an empty
 * string.
 */
package unnamed;

public class ImportException extends Exception {
	
	public ImportException(String aMsg, Throwable aCause) {
		super(aMsg, aCause);
	}
	
	public ImportException(String aMsg) {
		super(aMsg);
	}

	public String getDetails() {
		return "";
	}
}
