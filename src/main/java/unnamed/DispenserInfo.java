/*
 * Holds the live state of one dispenser: its fixed number and name, the current sale, hose and
 * tank, the fuel figures, and a status with a lock code. Nearly all accessors are synchronized on
 * the instance, and FuelSaleDocument copies these values once when it is created. setStatus drives
 * the lifecycle: entering LOCK issues a new lock code, and returning to READY clears the sale
 * data.
 */
package unnamed;

import pl.com.galnolix.petrol.common.IDispenserStatus;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class DispenserInfo {
    private String name;
    private int number;
    private String saleId;
    private String hoseCode;
    private String tankCode;
    /**
     * The fuel fields start as empty strings and ZERO rather than null, so getFuelPrice and
     * toString can use them before any sale is set.
     */
    private volatile String fuelName = "";
    private volatile String fuelCode = "";
    private volatile INumber fuelQuantity = TNumbersFactory.ZERO;
    private volatile INumber fuelPrice = TNumbersFactory.ZERO;
    private volatile INumber fuelValue = TNumbersFactory.ZERO;
    private volatile INumber fuelAmount = TNumbersFactory.ZERO;
    private volatile IDispenserStatus.DispenserStatus status = IDispenserStatus.DispenserStatus.READY;
    private volatile String lockCode = "";

    public DispenserInfo(int no, String prefix) {
        this.number = no;
        // For example, prefix "D" with number 3 gives the name "D-3".
        this.name = String.format("%s-%d", prefix, no);
    }

    public synchronized String getSaleId() {
        return saleId;
    }

    public synchronized void setSaleId(String saleId) {
        this.saleId = saleId;
    }

    public synchronized String getName() {
        return name;
    }

    public synchronized int getNumber() {
        return number;
    }

    public synchronized String getHoseCode() {
        return hoseCode;
    }

    public synchronized void setHoseCode(String hoseCode){
        this.hoseCode=hoseCode;
    }

    public synchronized String getTankCode() {
        return tankCode;
    }

    public synchronized void setTankCode(String tankCode){
        this.tankCode=tankCode;
    }

    public void setFuelName(String fuelName) {
        this.fuelName=fuelName;
    }

    public synchronized String getFuelCode() {
        return fuelCode;
    }

    public synchronized void setFuelCode(String fuelCode){
        this.fuelCode=fuelCode;
    }

    public synchronized void setFuelQuantity(INumber fuelQuantity){
        this.fuelQuantity=fuelQuantity;
    }

    public synchronized INumber getFuelQuantity() {
        return fuelQuantity;
    }

    /**
     * Returns the stored price unless it is zero while the quantity is non-zero; then it returns
     * value divided by quantity, to two decimals. For example, value 61.50 over quantity 10 gives
     * 6.15. With zero quantity the stored price is returned as is, so no division by zero happens.
     */
    public synchronized INumber getFuelPrice() {
        // Without an explicit price, derive it from value and quantity
        if (fuelQuantity.isZero()) return fuelPrice;
        return fuelPrice.isZero() ? fuelValue.divideStd(fuelQuantity,2) : fuelPrice;
    }

    public synchronized void setFuelPrice(INumber fuelPrice) {
        this.fuelPrice = fuelPrice;
    }

    public synchronized void setFuelValue(INumber fuelValue){
        this.fuelValue=fuelValue;
    }

    public synchronized IDispenserStatus.DispenserStatus getStatus() {
        return this.status;
    }

    public synchronized String getLockCode() {
        return lockCode;
    }

    public synchronized void setStatus(IDispenserStatus.DispenserStatus status) {
        // A lock code is generated only on the change into LOCK. Setting LOCK again while already
        // locked keeps the existing code.
        if ((!this.status.equals(status)) && status==IDispenserStatus.DispenserStatus.LOCK) {
            lockCode=SparkFormatter.generateLockCode();
        }
        this.status = status;
        // Returning to READY clears the sale id, hose, tank, fuel name, the figures and the lock
        // code, but fuelCode and fuelPrice keep their last values.
        if (this.status==IDispenserStatus.DispenserStatus.READY) {
            fuelValue = TNumbersFactory.ZERO;
            fuelQuantity = TNumbersFactory.ZERO;
            fuelAmount = TNumbersFactory.ZERO;
            fuelName = "";
            hoseCode = "";
            tankCode = "";
            lockCode = "";
            saleId="";
        }
    }

    @Override
    public String toString() {
        // Quantity, price and value are printed with three decimals.
        return "DispenserInfo " + status + " [No=" + number + ", HoseCode=" + hoseCode + ", TankCode=" + tankCode + ", Name=" + name +
                ", FuelName=" + fuelName + ", FuelCode=" + fuelCode +
                ", fuelQuantity=" + fuelQuantity.toStringFormatted("0.000") +
                ", fuelPrice=" + fuelPrice.toStringFormatted("0.000") +
                ", fuelValue=" + fuelValue.toStringFormatted("0.000") +
                ", saleId=" + saleId + "]";
    }
}
