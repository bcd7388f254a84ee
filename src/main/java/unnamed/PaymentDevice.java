package unnamed;

/**
 * A prepaid or bill-payment service device: it opens sessions for sale documents, gives its
 * product list and runs the SIM registration actions of its window.
 */
public interface PaymentDevice extends Device {

    DeviceView createSessionView();

    SessionView createSession();

    boolean isCancellable();

    /** Names of the device's own parameters. */
    String[] getParameterNames();

    String getParameterValue(int index);

    boolean supportsPrinting();

    DownloadResult getProductCatalog();

    boolean isActivatable();

    /** Registers a SIM card holder, asking for the data in the dialog. */
    void register(Dialog dialog);

    boolean supportsVerification();

    void verifyRegistration(Dialog dialog);

    boolean supportsSale();

    /** The page (from 0) of registrations. */
    Button loadProduct(int page) throws DeviceException;
}
