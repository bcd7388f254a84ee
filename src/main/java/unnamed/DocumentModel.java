package unnamed;

import java.util.Date;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Dokument otwarty w oknie głównym (tabela PosDocument): typ, numer, stan, uwagi, liczba
 * wydruków. Uwagi zmienione w widoku, a jeszcze nie zapisane, oznaczają dokument jako zmieniony.
 * Jako zapisany dokument (Receipt) ma nazwę rodzaju i może być tylko do odczytu; wystawienie i
 * wydruk należą do poleceń dokumentu (DocumentActions).
 */
public class DocumentModel implements Receipt {

    public static final int OPEN = 0;
    public static final int DRAFT = 1;
    public static final int CONFIRMED = 2;
    public static final int FINISHED = 3;
    public static final int CANCELLED = 4;

    private static final String[] STATE_NAMES = { "otwarty", "bufor", "zatwierdzony", "zakończony", "anulowany" };

    final int id;
    final int type;
    final String number;
    int state;
    String note;
    int printCount;
    final Date created;
    boolean changed = false;
    String label = "Dokument";
    private boolean readOnly = false;

    DocumentModel(DataRow row) {
        id = row.getInteger("DocId");
        type = row.getInteger("DocumentType");
        number = row.getString("DocNr");
        state = row.getInteger("State");
        note = row.getString("Note");
        printCount = row.getInteger("PrintCount");
        created = row.getTimestamp("Created");
    }

    public int getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    /** Dokument zatwierdzony, zakończony albo anulowany nie zmienia już treści. */
    public boolean isEditable() {
        return !readOnly && (state == OPEN || state == DRAFT);
    }

    void setNote(String note) {
        if (!note.equals(this.note)) {
            this.note = note;
            changed = true;
        }
    }

    static String stateName(int state) {
        return state >= 0 && state < STATE_NAMES.length ? STATE_NAMES[state] : String.valueOf(state);
    }

    /** Tytuł dokumentu: numer i stan. */
    String describe() {
        return label + " " + number + " (" + stateName(state) + ")";
    }

    // ----- as a saved document

    @Override
    public DocumentHeader getHeader() {
        return new DocumentHeader(id);
    }

    @Override
    public DocumentHeader getDocumentId() {
        return getHeader();
    }

    @Override
    public String getTransactionUuid() {
        return null;
    }

    @Override
    public int getStatus() {
        return state;
    }

    @Override
    public boolean isLocal() {
        return true;
    }

    @Override
    public boolean isOpened() {
        return state == OPEN;
    }

    @Override
    public void setPending(boolean pending) {
    }

    @Override
    public Object getPendingTask() {
        return null;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public String getAttribute(int number) {
        return null;
    }

    @Override
    public OrderData getOrderData() {
        return null;
    }

    @Override
    public Transaction getTransaction() {
        return null;
    }

    @Override
    public void setCustomer(Customer customer) throws CustomerApplyException {
        throw new CustomerApplyException(refused());
    }

    @Override
    public void setBuyer(Customer customer) throws CustomerApplyException {
        throw new CustomerApplyException(refused());
    }

    @Override
    public void setPayment(INumber value, String currencyCode, INumber total, INumber change) throws PaymentException {
        throw new PaymentException(refused());
    }

    @Override
    public void process() throws Exception {
        throw new DocumentAccessException(refused(), null);
    }

    @Override
    public void print(PrintMode mode, InputResult progress, Customer customer, boolean copy) throws PrintException {
        throw new PrintException(refused(), null);
    }

    @Override
    public PrintDataSource buildPrintData(PrintMode mode, Customer customer, boolean copy) throws PrintException {
        throw new PrintException(refused(), null);
    }

    private String refused() {
        return describe() + ": wystawienie i wydruk przez polecenia dokumentu";
    }
}
