package unnamed;

/** A page of SIM card registrations shown by the device window. */
public interface Button {

    int getPage();

    SimRegistrationItem[] getItems();
}
