package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.petrol.client.IPetrolClientService;
import pl.com.galnolix.petrol.client.PetrolClientListener;
import pl.com.galnolix.petrol.common.EPetrolUdrServer;
import pl.com.galnolix.petrol.common.IDispenser;
import pl.com.galnolix.petrol.common.IDispenserSalesQueue;
import pl.com.galnolix.petrol.common.IDispenserStatus;
import pl.com.galnolix.petrol.common.IFuel;
import pl.com.galnolix.petrol.common.ITank;
import pl.com.galnolix.utilities.numbers.INumber;

/**
 * The fuel dispenser manager class is responsible for managing the local list 
 * of the fuel dispensers, based on the information from the server interface.
 */
public class FuelDispenserManager implements DispenserListener, PetrolClientListener {

    private AppLogger log;
    private int terminalNumber;
    private IPetrolClientService petrolService;
    private IPetrolClientService.PetrolServerMode serverMode;
    /**
     * Keyed by dispenser number. Only reloadDispensers replaces it with a newly filled map. The callbacks only
     * look entries up and update the Dispenser objects.
     */
    private volatile HashMap<Integer, Dispenser> dispensers = new HashMap<Integer, Dispenser>();

    /**
     * Creates the manager and registers it as a listener of the petrol service.
     * @param logger The logger. 
     */
    public FuelDispenserManager(AppLogger logger) {
        log = logger;
        terminalNumber = AppLauncher.getPosConfig().getPosNumber();
        petrolService = AppLauncher.getPetrolService();
        // The map is filled before the listeners are registered. Callbacks skip any number not yet
        // in it.
        if (petrolService != null) {
            reloadDispensers();
            // Registered once for each listener interface. The casts choose which addListener
            // overload is called.
            petrolService.addListener((PetrolClientListener) this);
            petrolService.addListener((DispenserListener) this);
            serverMode = petrolService.getServerMode();
        } else {
            logger.log(Level.SEVERE, "Brak w\u0142\u0105czonego serwisu stacji paliw");
        }
    }

    /**
     * Sets the server mode.
     * @param serverMode Receiving server status.
     */
    @Override
    public void onServerModeChanged(IPetrolClientService.PetrolServerMode serverMode) {
        log.log(Level.INFO, "Zmiania trybu pracy: " +
                serverMode.toString());
        this.serverMode = serverMode;
    }

    /**
     * Updates the dispensers and their sale queues from the reported queues.
     * Queue items are updated or added by sale id; items missing from the
     * reported queue are removed.
     * @param sales fuel sales queue.
     */
    @Override
    public void onSalesQueues(IDispenserSalesQueue[] sales) {
        IDispenserStatus[] status = new IDispenserStatus[sales.length];
        for (int index = 0; index < status.length; index++) {
            // Each queue's latest status is applied first, so the dispenser's own state is current
            // before its queue items are synced.
            status[index] = sales[index].getLatest();
        }

        onStatuses(status);

        for (int index = 0; index < sales.length; index++) {
            IDispenserSalesQueue.IDispenserSale[] queue = sales[index]
                    .getSale();

            // Queues for numbers missing from the map are skipped. The map changes only through
            // reloadDispensers.
            final Dispenser dispenser = dispensers.get(sales[index]
                    .getDispenserNumber());
            if (dispenser == null) {
                continue;
            }

            // A queue item is matched when the sale id equals its bookingPosId. A match has every
            // field overwritten. Otherwise a new Dispenser with the same number is appended as a
            // queue item.
            for (IDispenserSalesQueue.IDispenserSale sale : queue) {
                boolean found = false;
                for (final Dispenser readyItem : dispenser.getQueue()) {
                    if (sale.getSaleId().equals(readyItem.getBookingPosId())) {
                        readyItem.setFuelAmount(sale.getFuelAmount());
                        readyItem.setFuelPrice(sale.getFuel().getPrice());
                        readyItem.setFuelValue(sale.getPayment());
                        readyItem.setFuelCode(sale.getFuel().getBarcode());
                        readyItem.setFuelName(sale.getFuel().getName());
                        readyItem.setHoseCode(sale.getHoseCode());
                        readyItem.setTankCode(sale.getFuelTankCode());
                        readyItem.setStatus(sale.getStatus());
                        // The fleet code comes from bookingPosid(), while the match key is stored
                        // through setBookingPosId.
                        readyItem.setFleetCode(sale.bookingPosid());
                        readyItem.setUserTag(sale.getUserTag());
                        readyItem.setBookingPosId(sale.getSaleId());
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    final Dispenser newItem = new Dispenser(dispenser
                            .getDispenserNumber());
                    newItem.setFuelAmount(sale.getFuelAmount());
                    newItem.setFuelPrice(sale.getFuel().getPrice());
                    newItem.setFuelValue(sale.getPayment());
                    newItem.setFuelCode(sale.getFuel().getBarcode());
                    newItem.setFuelName(sale.getFuel().getName());
                    newItem.setHoseCode(sale.getHoseCode());
                    newItem.setTankCode(sale.getFuelTankCode());
                    newItem.setStatus(sale.getStatus());
                    newItem.setFleetCode(sale.bookingPosid());
                    newItem.setUserTag(sale.getUserTag());
                    newItem.setBookingPosId(sale.getSaleId());
                    dispenser.addQueueItem(newItem);
                }
            }

            // Local items whose sale id is no longer reported are removed. An empty reported queue
            // clears them all.
            for (final Dispenser readyItem : dispenser.getQueue()) {
                boolean found = false;
                for (IDispenserSalesQueue.IDispenserSale sale : queue) {
                    if (sale.getSaleId().equals(readyItem.getBookingPosId())) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    dispenser.removeQueueItem(readyItem);
                }
            }
        }
    }

    /**
     * This is a method that is to add the real-time information from the server.
     * @param status Fuel dispenser status.
     */
    @Override
    public void onStatuses(IDispenserStatus[] status) {
        for (IDispenserStatus item : status) {
            // Statuses for unknown numbers are ignored. Queue items are not touched here.
            final Dispenser dispenser = dispensers.get(item.getDispenserNumber());
            if (dispenser != null) {
                dispenser.setFuelAmount(item.getFuelAmount());
                dispenser.setFuelPrice(item.getFuelPrice());
                dispenser.setFuelValue(item.getPayment());
                dispenser.setFuelCode(item.getFuel().getBarcode());
                dispenser.setFuelName(item.getFuel().getName());
                dispenser.setHoseCode(item.getHoseCode());
                dispenser.setTankCode(item.getFuelTankCode());
                dispenser.setFleetCode(item.getBookingPosid());
                dispenser.setUserTag(item.getUserTag());
                dispenser.setStatus(item.getStatus());
            }
        }

    }

    /**
     * Indicates the loss of communication between the point of sale and the 
     * server;
     */
    @Override
    public void onConnectionLost() {
        log.log(Level.WARNING, "Zerwano po\u0142\u0105czenie z serwerem stacji paliw");
        // Only the status changes. Amounts, prices and codes keep their last values until the
        // reload on reconnect.
        for (Dispenser item : dispensers.values()) {
            item.setStatus(IDispenserStatus.DispenserStatus.ERROR_CONNECT);
        }
    }

    /**
     * Notifies when communication with the server has been restored and reloads 
     * the model.
     */
    @Override
    public void onConnectionRestored() {
        log.log(Level.INFO, "Wzniowiono po\u0142\u0105czenie z serwerem stacji paliw");
        // The reload replaces every Dispenser object and its queue. Objects callers got earlier
        // from getDispenser are no longer in the map.
        reloadDispensers();
    }

    /**
     * Returns the server status.
     * @return Returns the server mode
     */
    public IPetrolClientService.PetrolServerMode getServerMode() {
        return serverMode;
    }

    /**
     *  Returns the dispenser with the given number.
     * @param number fuel dispenser number.
     * @return the dispenser.
     */
    public Dispenser getDispenser(int number) {
        try {
            Dispenser dispenser = dispensers.get(number);
            // An unknown number throws an unchecked exception instead of returning null.
            if (dispenser == null) {
                throw new Exception("Brak dystrybutora o numerze: "
                        + number);
            }
            return dispenser;
        } catch (Throwable exceptions) {
            throw sneakyThrow(exceptions);
        }
    }

    /**
     * Returns a list of dispensers in runtime.
     * @return Array of dispensers.
     */
    public Dispenser[] getDispensers() {
        // Returns a snapshot array in HashMap iteration order, not sorted by dispenser number.
        return dispensers.values().
                toArray(new Dispenser[dispensers.values()
                        .size()]);
    }

    /**
     * Gets a list of dispensers on the server.
     * @return the list of dispensers on the server.
     * @throws EPetrolUdrServer If there are connections issues.
     */
    public IDispenser[] getPumps() throws EPetrolUdrServer {
        return petrolService.getDispensers();
    }

    /**
     * Returns the tanks on the server.
     * @return the tanks on the server.
     */
    public ITank[] getTanks() {
        return petrolService.getTanks();
    }

    /**
     * Gets a list of fuel types.
     * @return the list of fuel types.
     * @throws EPetrolUdrServer If there are connections issues.
     */
    public IFuel[] getFuels() throws EPetrolUdrServer {
        return petrolService.getFuels();
    }

    /**
     * Starts filling for the provided parameters.
     * @param dispenser fuel dispenser.
     * @param amount fuel value.
     * @param volume fuel volume.
     * @param code fuel code.
     * @param exclusivity fuel exclusivity.
     * @param userTag fuel userTag.
     */
    public void startFilling(int dispenser, INumber amount, INumber volume, String code, boolean exclusivity, String userTag) {
        try {
            // Exactly one of amount and volume must be non-null. Both or neither throws before
            // anything is logged or sent.
            if (amount != null && volume != null) {
                throw new Exception("Wys\u0142ano programowanie kwoty oraz ilo\u015bci paliwa");
            } else if (amount == null && volume == null) {
                throw new Exception("Brak okre\u015blenia kwoty lub ilo\u015bci paliwa");
            }

            // The amount is logged with two decimals and the volume with three, e.g. 50 gives
            // "50.00" and 20 gives "20.000".
            if (amount != null) {
                log.log(Level.INFO, "Nalew za okre\u015blon\u0105 kwot\u0119 [No:"
                        + dispenser
                        + "|Fuel:" + code
                        + "|Tag:" + userTag
                        + "|Exclusivity:" + exclusivity + "|] - " +
                        amount.toStringFormatted("0.00"));
                petrolService.startFillingByAmount(dispenser,
                        amount,
                        code,
                        exclusivity,
                        userTag);
            } else if (volume != null) {
                log.log(Level.INFO, "Nalew na okre\u015blon\u0105 ilo\u015b\u0107 [No:"
                        + dispenser + "|Fuel:" + code
                        + "|Tag:" + userTag
                        + "|Exclusivity:" + exclusivity + "|] - " +
                        volume.toStringFormatted("0.000"));
                petrolService.startFillingByVolume(dispenser,
                        volume,
                        code,
                        exclusivity,
                        userTag);
            }
        } catch (Throwable exceptions) {
            throw sneakyThrow(exceptions);
        }
    }

    /**
     * Interrupts filling for a particular dispenser.
     * @param number dispenser number.
     * @throws EPetrolUdrServer On server errors.
     */
    public void cancelFilling(int number) throws EPetrolUdrServer {
        log.log(Level.INFO, "Anuluje nalew za okre\u015blon\u0105 kwot\u0119 / ilo\u015b\u0107 [No:" + number + "]");
        petrolService.cancelFilling(number);
    }

    /**
     * Sets or removes the reservation of a dispenser or of a queued transaction.
     * @param number fuel dispenser number.
     * @param queueItem sale id of the queued transaction, empty for the dispenser.
     * @param isExclusive  true to reserve, false to remove the reservation.
     * @throws EPetrolUdrServer On server errors.
     */
    public void setReservation(int number, String queueItem, boolean isExclusive) throws EPetrolUdrServer {
        // A null or empty queueItem targets the whole dispenser. Otherwise only the queued sale is
        // reserved, and the number appears only in the log. Both calls pass the terminal number as
        // a string.
        if (queueItem == null || queueItem.length() == 0) {
            if (isExclusive) {
                log.log(Level.INFO, "Rezerwacja dystrybutora paliwa [No:" + number + "]");
            } else {
                log.log(Level.INFO, "Zdj\u0119cie rezerwacji dystrybutora paliwa [No:" + number + "]");
            }
            petrolService.reserveDispenser(Integer.toString(terminalNumber), number, isExclusive);
        } else {
            if (isExclusive) {
                log.log(Level.INFO, "Rezerwacja transakcji na dystrybutorze paliwa [No:" + number + "|" + queueItem + "]");
            } else {
                log.log(Level.INFO, "Zdj\u0119cie rezerwacji transakcji kolejkowej na dystrybutorze paliwa [No:" + number + "|" + queueItem + "]");
            }
            petrolService.reserveSale(Integer.toString(terminalNumber), queueItem, isExclusive);
        }
    }

    /**
     * Releases the transaction from the respective fuel dispenser.
     * @param number fuel dispenser number.
     * @param queueItem sale id of the queued transaction, empty for the dispenser.
     * @throws EPetrolUdrServer On server errors.
     */
    public void releaseDispenser(int number, String queueItem) throws EPetrolUdrServer {
        // Same rule as setReservation. releaseSale receives only the sale id, and the number is
        // only logged.
        if (queueItem == null || queueItem.length() == 0) {
            log.log(Level.INFO, "Uwolnienie dystrybutora paliwa [No:" + number + "]");
            petrolService.releaseDispenser(number);
        } else {
            log.log(Level.INFO, "Uwolnienie transakcji kolejkowej z dystrybutora paliwa [No:" + number + "|" + queueItem + "]");
            petrolService.releaseSale(queueItem);
        }
    }

    /**
     * Forces unlocking of a fueled dispenser.
     * @param number fuel dispenser number.
     * @param queueItem sale id of the queued transaction, empty for the dispenser.
     * @return Return the dispenser. 
     */
    public Dispenser forceUnlock(int number, String queueItem) {
        try {
            Dispenser dispenser = dispensers.get(number);
            if (dispenser == null) {
                throw new Exception("Brak wskazanego dystrybutora");
            }
            // The warning is logged before the status check, so it is written even when nothing is
            // sent.
            String message = String.format("Forsowne odblokowanie zatankowanego dystrybutora nr %d [%s], (%s %sl. x %sz\u0142. = %sz\u0142.)",
                    number, queueItem, dispenser.getFuelName(), dispenser.getFuelAmount().toStringFormatted("0.00"),
                    dispenser.getFuelPrice().toStringFormatted("0.00"), dispenser.getFuelValue().toStringFormatted("0.00"));

            log.log(Level.WARNING, message);
            // LOCK releases the dispenser or the queued sale, just as releaseDispenser does.
            // FORCE_LOCK calls forceUnlock and ignores queueItem. Any other status sends nothing,
            // and the dispenser is still returned.
            if (dispenser.getStatus() == IDispenserStatus.DispenserStatus.LOCK) {
                if (queueItem == null || queueItem.length() == 0) {
                    log.log(Level.INFO, "Awaryjne uwolnienie dystrybutora paliwa [No:" + number + "]");
                    petrolService.releaseDispenser(number);
                } else {
                    log.log(Level.INFO, "Awaryjne uwolnienie transakcji kolejkowej z dystrybutora paliwa [No:" + number + "|" + queueItem + "]");
                    petrolService.releaseSale(queueItem);
                }
            } else if (dispenser.getStatus() == IDispenserStatus.DispenserStatus.FORCE_LOCK) {
                log.log(Level.INFO, "Awaryjne bezwgl\u0119dnego odblokowania dystrybutora paliwa [No:" + number + "]");
                petrolService.forceUnlock(number);
            }
            return dispenser;
        } catch (Throwable exceptions) {
            throw sneakyThrow(exceptions);
        }
    }

    /**
     * Releases the dispensers of the valid lines of the document.
     * @param sale the document.
     * @throws EPetrolUdrServer On server errors.
     */
    public void releaseDispensersForDocument(SaleSession sale) throws EPetrolUdrServer {
        log.log(Level.INFO, "Zwolnienie dystrybutor\u00f3w z dokumentu [No:" + sale.getId() + "]");
        // Only valid lines are released. The first server error stops the loop, so later lines
        // stay unreleased.
        for (final FuelLine item : (List<FuelLine>) sale.getItems()) {
            if (item.isValid()) {
                releaseDispenser(item.getDispenserNumber(), item.getSaleId());
            }
        }
    }

    /**
     * Reloads the dispensers from the server.
     */
    private synchronized void reloadDispensers() {
        // A new map is filled and then replaces the old one. If the server call fails, the manager
        // is left with no dispensers, and every callback ignores all numbers until the next reload.
        HashMap<Integer, Dispenser> fresh = new HashMap<Integer, Dispenser>();

        try {
            IDispenser[] pumps = petrolService.getDispensers();
            if (pumps.length > 0) {
                for (IDispenser pump : pumps) {
                    Dispenser dispenser = new Dispenser(pump.getNumber());
                    fresh.put(pump.getNumber(), dispenser);
                }
            }
        } catch (EPetrolUdrServer ex) {
            log.log(Level.SEVERE, ex.getMessage(), ex);
        }
        dispensers = fresh;

    }

    // Rethrows the given throwable unchanged without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The RuntimeException return type lets callers write "throw sneakyThrow(...)", so the
        // compiler sees the branch end.
        throw (T) thrown;
    }

}
