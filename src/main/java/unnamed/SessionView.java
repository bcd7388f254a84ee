package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Sesja urządzenia doładowań i opłat rachunków: pozycje dodawane przez okno urządzenia, usuwane
 * przed akceptacją, i ich opis dla paragonu.
 */
public interface SessionView {

    SessionPosition[] getPositions();

    SessionType getSessionType() throws DeviceException;

    Device getDevice();

    boolean isPrepaidSupported();

    /**
     * Dodaje doładowanie wybrane w oknie urządzenia.
     *
     * @return wszystkie doładowania sesji; null - nie udało się dodać
     */
    PrepaidItem[] addPrepaid(Dialog dialog, OperatorKey selection);

    void removePrepaid(String id) throws DeviceException;

    boolean isBillSupported();

    /**
     * Dodaje opłatę rachunku wprowadzoną w oknie urządzenia.
     *
     * @return wszystkie rachunki sesji; null - nie udało się dodać
     */
    BillItem[] addBill(Dialog dialog);

    void removeBill(String id, INumber amount) throws DeviceException;

    void removeAllBills() throws DeviceException;
}
