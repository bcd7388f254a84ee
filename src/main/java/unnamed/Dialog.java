package unnamed;

import java.awt.event.ActionListener;

/**
 * Window of a prepaid device operation: it asks the cashier (UserDialogs), shows progress and
 * ends with the items added or with an error.
 */
public interface Dialog extends UserDialogs {

    /** Shows the window as working (the cashier waits). */
    void setBusy(boolean busy);

    void setInputEnabled(boolean enabled);

    /** Clears the input field and the options shown. */
    void reset();

    void setMessage(String message);

    void setButtonAction(DialogButton button, ActionListener action);

    /** Ends the operation with the prepaid items added. */
    void complete(PrepaidItem[] items);

    /** Ends the operation with the bills added. */
    void complete(BillItem[] items);

    /** Ends the operation with an error. */
    void fail(DeviceException error);

    void close();
}
