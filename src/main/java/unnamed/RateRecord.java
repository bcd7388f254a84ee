/*
 * Holds one stored rate row: a currency id, a date, sale and purchase groups of reference rate,
 * spread and final rate, and the table number each side came from. RateRepository fills it from
 * the KursWaluty columns and writes it back to them, and copyFrom rebuilds another instance's
 * values into this one. Unset fields stay null, and walId stays 0.
 */
package unnamed;

import java.math.BigDecimal;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class RateRecord {
    private long walId = 0;
    private DateValue date = null;
    /**
     * On the sale side, referenceRate, spread and rate map to the KursZr, Spread and Kurs columns
     * in RateRepository; the purchase fields map to the columns ending in Zak.
     */
    private BigDecimal referenceRate = null;
    private BigDecimal spread = null;
    private BigDecimal rate = null;
    private BigDecimal purchaseReferenceRate = null;
    private BigDecimal purchaseSpread = null;
    private BigDecimal purchaseRate = null;
    /**
     * RateRepository.findRateDate matches a table number against both the sale and the purchase
     * column.
     */
    private String tableNumber = null;
    private String purchaseTableNumber = null;

    public long getWalId() {
        return walId;
    }

    public void setWalId(long walId) {
        this.walId = walId;
    }

    public DateValue getDate() {
        return date;
    }

    public void setDate(DateValue date) {
        this.date = date;
    }

    public BigDecimal getReferenceRate() {
        return referenceRate;
    }

    public void setReferenceRate(BigDecimal referenceRate) {
        this.referenceRate = referenceRate;
    }

    public BigDecimal getSpread() {
        return spread;
    }

    public void setSpread(BigDecimal spread) {
        this.spread = spread;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public void setRate(BigDecimal rate) {
        this.rate = rate;
    }

    public BigDecimal getPurchaseReferenceRate() {
        return purchaseReferenceRate;
    }

    public void setPurchaseReferenceRate(BigDecimal purchaseReferenceRate) {
        this.purchaseReferenceRate = purchaseReferenceRate;
    }

    public BigDecimal getPurchaseSpread() {
        return purchaseSpread;
    }

    public void setPurchaseSpread(BigDecimal purchaseSpread) {
        this.purchaseSpread = purchaseSpread;
    }

    public BigDecimal getPurchaseRate() {
        return purchaseRate;
    }

    public void setPurchaseRate(BigDecimal purchaseRate) {
        this.purchaseRate = purchaseRate;
    }

    public String getTableNumber() {
        return tableNumber;
    }

    public void setTableNumber(String tableNumber) {
        this.tableNumber = tableNumber;
    }

    public String getPurchaseTableNumber() {
        return purchaseTableNumber;
    }

    public void setPurchaseTableNumber(String purchaseTableNumber) {
        this.purchaseTableNumber = purchaseTableNumber;
    }

    /**
     * Overwrites all ten fields of this record from other, which must not be null because its
     * getters are called without a check. Each non-null value is rebuilt through a factory instead
     * of assigning the reference, and each null is written as null, so no earlier value of this
     * record survives the call.
     */
    public void copyFrom(RateRecord other) {
        this.setWalId(other.getWalId());

        if (other.getDate() != null)
            this.setDate(DateFactory.of(other.getDate()));
        else
            this.setDate((DateValue) null);

        // The value goes through TNumbersFactory and back via asBigDecimal, so this field gets
        // whatever that round trip returns rather than other's reference.
        if (other.getReferenceRate() != null)
            this.setReferenceRate(TNumbersFactory.createNumber(other.getReferenceRate()).asBigDecimal());
        else
            this.setReferenceRate(null);

        if (other.getSpread() != null)
            this.setSpread(TNumbersFactory.createNumber(other.getSpread()).asBigDecimal());
        else
            this.setSpread(null);

        if (other.getRate() != null)
            this.setRate(TNumbersFactory.createNumber(other.getRate()).asBigDecimal());
        else
            this.setRate(null);

        if (other.getPurchaseReferenceRate() != null)
            this.setPurchaseReferenceRate(TNumbersFactory.createNumber(other.getPurchaseReferenceRate()).asBigDecimal());
        else
            this.setPurchaseReferenceRate(null);

        if (other.getPurchaseSpread() != null)
            this.setPurchaseSpread(TNumbersFactory.createNumber(other.getPurchaseSpread()).asBigDecimal());
        else
            this.setPurchaseSpread(null);

        if (other.getPurchaseRate() != null)
            this.setPurchaseRate(TNumbersFactory.createNumber(other.getPurchaseRate()).asBigDecimal());
        else
            this.setPurchaseRate(null);

        // new String always creates a distinct object with the same characters.
        if (other.getTableNumber() != null)
            this.setTableNumber(new String(other.getTableNumber()));
        else
            this.setTableNumber((String) null);

        if (other.getPurchaseTableNumber() != null)
            this.setPurchaseTableNumber(new String(other.getPurchaseTableNumber()));
        else
            this.setPurchaseTableNumber((String) null);
    }
}
