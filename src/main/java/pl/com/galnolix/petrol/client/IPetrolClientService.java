package pl.com.galnolix.petrol.client;

import pl.com.galnolix.petrol.common.EPetrolUdrServer;
import pl.com.galnolix.petrol.common.TChangeFuelPrice;
import pl.com.galnolix.petrol.common.IDispenser;
import pl.com.galnolix.petrol.common.IDispenserTotalizer;
import pl.com.galnolix.petrol.common.IFuel;
import pl.com.galnolix.petrol.common.ITank;
import pl.com.galnolix.petrol.common.ITankDelivery;
import pl.com.galnolix.petrol.common.ITankTotalizer;
import pl.com.galnolix.petrol.common.ITankVolTab;
import pl.com.galnolix.utilities.numbers.INumber;

import unnamed.DispenserListener;

/**
 * The PetrolServer service as the station programs see it: station data read from the server
 * and commands sent to it.
 */
public interface IPetrolClientService {

    /**
     * Working mode of the station; at NIGHT only prepaid and self-service sales are allowed.
     */
    public enum PetrolServerMode {
        DAY, NIGHT
    }

    /** Starts reading the server in the background; listeners hear of the link and the mode. */
    void start();

    void stop();

    /** True once the server has answered the status request. */
    boolean isReady();

    PetrolServerMode getServerMode();

    void addListener(PetrolClientListener listener);

    /** Told of the dispensers' sales queues and statuses whenever the server reports a change. */
    void addListener(DispenserListener listener);

    IFuel[] getFuels() throws EPetrolUdrServer;

    IDispenser[] getDispensers() throws EPetrolUdrServer;

    /** The tanks read when the link came up; none before the service is ready. */
    ITank[] getTanks();

    IDispenserTotalizer[] getDispenserTotalizers(boolean clearSale) throws EPetrolUdrServer;

    ITankTotalizer[] getTankTotalizers() throws EPetrolUdrServer;

    ITankVolTab[] getTankVolTabs() throws EPetrolUdrServer;

    ITankDelivery[] getTankDeliveries() throws EPetrolUdrServer;

    void setTankDensity(String tankCode, INumber density) throws EPetrolUdrServer;

    /** Takes back a programmed filling that has not started. */
    void cancelFilling(int dispenserNumber) throws EPetrolUdrServer;

    /** Frees a dispenser locked after its filling. */
    void releaseDispenser(int dispenserNumber) throws EPetrolUdrServer;

    /** Undoes a forced lock of a dispenser. */
    void forceUnlock(int dispenserNumber) throws EPetrolUdrServer;

    /** Locks a dispenser until forceUnlock. */
    void forceLock(int dispenserNumber) throws EPetrolUdrServer;

    /** Programs a filling for an amount of money of the fuel with the barcode code. */
    void startFillingByAmount(int dispenserNumber, INumber amount, String code, boolean exclusivity, String userTag) throws EPetrolUdrServer;

    /** Programs a filling of a number of litres of the fuel with the barcode code. */
    void startFillingByVolume(int dispenserNumber, INumber volume, String code, boolean exclusivity, String userTag) throws EPetrolUdrServer;

    /** Sets the price of the fuel with the barcode; the fuels whose change the server refused come back. */
    TChangeFuelPrice[] changeFuelPrice(String barcode, INumber price) throws EPetrolUdrServer;

    void changeServerMode(PetrolServerMode mode) throws EPetrolUdrServer;

    /** Reserves a dispenser for the POS posId, or takes its reservation back. */
    void reserveDispenser(String posId, int dispenserNumber, boolean reserve) throws EPetrolUdrServer;

    /** Reserves a queued sale for the POS posId, or takes its reservation back. */
    void reserveSale(String posId, String saleId, boolean reserve) throws EPetrolUdrServer;

    /** Frees a queued sale once it is paid for. */
    void releaseSale(String saleId) throws EPetrolUdrServer;
}
