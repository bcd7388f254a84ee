/*
 * Three invoice kinds, each carrying a fixed integer code 0, 1 or 2 returned by getCode.
 */
package unnamed;

public enum InvoiceType {
    tspfklFakturaRachunekZwykly(0),
    tspfklFakturaRatalna(1),
    tspfklFakturaInna(2);

    private int code;

    InvoiceType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
