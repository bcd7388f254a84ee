package unnamed;

/** Told when a sale document was saved: its loyalty options, cash register and document type. */
public interface DocumentSavedListener {
	void documentSaved(Option[] options, int cashRegister, int documentType) throws TransactionNotFoundException;
}
