/*
 * Holds the live state of one fuel dispenser: the current transaction's fuel, amount, price and
 * value, its status, the time it was locked, and a queue of further Dispenser objects that stand
 * for pending transactions on the same dispenser. Almost every accessor is synchronized on the
 * instance, and the transaction fields are also volatile. Setting the status drives the lifecycle:
 * moving into LOCK stamps the lock time, and setting READY wipes the transaction fields and
 * empties the queue.
 */
package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.petrol.common.IDispenserStatus.DispenserStatus;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class Dispenser {

    private String bookingPosId;

    /**
     * Set only by the constructor; no setter exists, so the number is fixed for the object's life.
     */
    private int dispenserNumber;

    private String hoseCode;

    private String tankCode;

    private String fleetCode;

    /**
     * setStatus(READY) does not reset this tag, fuelCode or fuelPrice, so they carry over into the
     * next transaction unless set again.
     */
    private String userTag = "";

    private volatile String fuelName = "";

    private volatile String fuelCode = "";

    /**
     * The numeric fields start at ZERO rather than null, so getFuelPrice can call isZero on a
     * fresh object.
     */
    private volatile INumber fuelAmount = TNumbersFactory.ZERO;

    private volatile INumber fuelPrice = TNumbersFactory.ZERO;

    private volatile INumber fuelValue = TNumbersFactory.ZERO;

    private volatile INumber fuelTotal = TNumbersFactory.ZERO;

    private volatile DispenserStatus status = DispenserStatus.READY;

    /**
     * Empty until the status changes into LOCK, and emptied again by READY.
     */
    private volatile String lockTime = "";

    /**
     * Holds Dispenser objects added through addQueueItem; READY clears it.
     */
    private volatile ArrayList queue = new ArrayList();

    public Dispenser(int dispenserNumber) {
        this.dispenserNumber = dispenserNumber;
    }

    public synchronized String getBookingPosId() {
        return bookingPosId;
    }

    public synchronized void setBookingPosId(String bookingPosId) {
        this.bookingPosId = bookingPosId;
    }

    public synchronized int getDispenserNumber() {
        return dispenserNumber;
    }

    public synchronized String getHoseCode() {
        return hoseCode;
    }

    public synchronized void setHoseCode(String hoseCode) {
        this.hoseCode = hoseCode;
    }

    public synchronized String getTankCode() {
        return tankCode;
    }

    public synchronized void setTankCode(String tankCode) {
        this.tankCode = tankCode;
    }

    public synchronized void setFleetCode(String fleetCode) {
        this.fleetCode = fleetCode;
    }

    public synchronized String getUserTag() {
        return userTag;
    }

    public synchronized void setUserTag(String userTag) {
        this.userTag = userTag;
    }

    public synchronized String getFuelName() {
        return fuelName;
    }

    public void setFuelName(String fuelName) {
        this.fuelName = fuelName;
    }

    public synchronized String getFuelCode() {
        return fuelCode;
    }

    public synchronized void setFuelCode(String fuelCode) {
        this.fuelCode = fuelCode;
    }

    public synchronized INumber getFuelAmount() {
        return fuelAmount;
    }

    public synchronized void setFuelAmount(INumber fuelAmount) {
        this.fuelAmount = fuelAmount;
    }

    public synchronized INumber getFuelPrice() {
        // With a nonzero amount and no stored price, the price is derived as value divided by
        // amount to two places, e.g. value 100.00 and amount 20 give 5.00; with a zero amount the
        // stored price is returned so no division by zero occurs.
        if (!fuelAmount.isZero()) {
            return fuelPrice.isZero() ? fuelValue.divideStd(fuelAmount, 2) : fuelPrice;
        } else {
            return fuelPrice;
        }
    }

    public synchronized void setFuelPrice(INumber fuelPrice) {
        this.fuelPrice = fuelPrice;
    }

    public synchronized INumber getFuelValue() {
        return fuelValue;
    }

    public synchronized void setFuelValue(INumber fuelValue) {
        this.fuelValue = fuelValue;
    }

    public synchronized DispenserStatus getStatus() {
        return status;
    }

    public synchronized void setStatus(DispenserStatus status) {
        // The time is stamped only on a change into LOCK, so calling setStatus(LOCK) again keeps
        // the first lock time.
        if (!this.status.equals(status)) {
            if (status == DispenserStatus.LOCK) {
                lockTime = SparkFormatter.now();
            }
        }
        this.status = status;
        // The string fields are reset to "" rather than null, so after the first READY their
        // getters return empty strings.
        if (this.status == DispenserStatus.READY) {
            fuelValue = TNumbersFactory.ZERO;
            fuelAmount = TNumbersFactory.ZERO;
            fuelTotal = TNumbersFactory.ZERO;
            fuelName = "";
            hoseCode = "";
            tankCode = "";
            fleetCode = "";
            lockTime = "";
            bookingPosId = "";
            queue.clear();
        }
    }

    synchronized Dispenser[] getQueue() {
        // Returns a new array, so callers can loop over it outside the lock; its entries are the
        // same Dispenser objects held in the queue.
        return (Dispenser[]) queue.toArray(new Dispenser[queue.size()]);
    }

    synchronized void addQueueItem(Dispenser d) {
        queue.add(d);
    }

    synchronized void removeQueueItem(Dispenser d) {
        // Dispenser does not override equals, so only the very instance that was added is removed.
        queue.remove(d);
    }
}
