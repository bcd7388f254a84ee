package unnamed;

/** The receipt printer a prepaid device prints its confirmations on. */
public interface DeviceSettings {

    /** Characters in a receipt line. */
    int getReceiptSettings();

    /**
     * Prints the lines as one non-fiscal printout.
     *
     * @param itemId the prepaid item printed, null for a copy
     */
    void print(String[] lines, String itemId) throws PrintException;
}
