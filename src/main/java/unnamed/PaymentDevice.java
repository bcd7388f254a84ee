package unnamed;

import java.awt.Image;

/**
 * A prepaid or bill-payment service device: it opens sessions for sale documents, gives its
 * product list, runs the SIM registration actions of its window and its service actions (a
 * voucher device's key). A device has the members of its kind; the others answer that it has no
 * such thing.
 */
public interface PaymentDevice extends Device, PrepaidDevice {

    /** A device without a cashier's login of its own only takes note of none. */
    @Override
    default void login(String cashierLogin, int cashierType, String firstName, String lastName, int shopNumber) {
    }

    @Override
    default void logout() {
    }

    default DeviceView createSessionView() {
        return createView();
    }

    default SessionView createSession() {
        return null;
    }

    default boolean isCancellable() {
        return false;
    }

    /** Names of the device's own parameters. */
    default String[] getParameterNames() {
        return new String[0];
    }

    default String getParameterValue(int index) {
        return "";
    }

    default boolean supportsPrinting() {
        return false;
    }

    default DownloadResult getProductCatalog() {
        return null;
    }

    default boolean isActivatable() {
        return false;
    }

    /** Registers a SIM card holder, asking for the data in the dialog. */
    default void register(Dialog dialog) {
        dialog.setMessage("Urządzenie " + getDisplayName() + " nie rejestruje kart SIM");
    }

    default boolean supportsVerification() {
        return false;
    }

    default void verifyRegistration(Dialog dialog) {
        register(dialog);
    }

    default boolean supportsSale() {
        return false;
    }

    /** The page (from 0) of registrations. */
    default Button loadProduct(int page) throws DeviceException {
        return null;
    }

    default String getShortName() {
        return getDisplayName();
    }

    /** The device's progress as its window shows it. */
    default void updateStatus(String text1, int counter, String text2, String text3, int progress) {
    }

    default void stop() {
    }

    default DeviceView createView() {
        return null;
    }

    default boolean isAvailable() {
        return true;
    }

    default boolean hasServiceActions() {
        return false;
    }

    /** Names of the device's service actions, run by their index. */
    default String[] getServiceActions() {
        return new String[0];
    }

    /** Runs the service action of that index and gives its result for the cashier. */
    default String runServiceAction(int index) throws DeviceException {
        return "";
    }

    default DownloadResult downloadProducts() throws DeviceException {
        return getProductCatalog();
    }

    default Image getLogo() {
        return getIcon();
    }

    @Override
    default String getDeviceId() {
        return getServiceName();
    }

    @Override
    default Image getIcon() {
        return null;
    }

    @Override
    default void disconnect() {
    }

    default boolean hasCustomerAction() {
        return false;
    }

    default void runCustomerAction(Dialog dialog) {
    }

    default boolean hasStatusAction() {
        return false;
    }

    default void runStatusAction(Dialog dialog) {
    }

    default boolean hasButtons() {
        return false;
    }

    default Button getButton(int index) {
        return null;
    }
}
