/*
 * Holds one Waluta row as RateRepository.getSupportedCurrencies reads it: id, code, name, sale and
 * purchase spreads and rates, scale and active flag. name has a setter but no getter. Numeric
 * fields default to 0 and the others to null until set.
 */
package unnamed;

import java.math.BigDecimal;

public class SupportedCurrency {
    private long walId = 0;
    private String code = null;
    private String name = null;
    private BigDecimal spread = null;
    private BigDecimal rate = null;
    private BigDecimal purchaseSpread = null;
    private BigDecimal purchaseRate = null;
    /**
     * Filled from the Znaczenie column as an int.
     */
    private int scale = 0;
    /**
     * Filled from Aktywny; getSupportedCurrencies selects only rows where Aktywny is 1, so the
     * instances it builds carry 1.
     */
    private int active = 0;

    public long getWalId() {
        return walId;
    }

    public void setWalId(long walId) {
        this.walId = walId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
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

    public BigDecimal getPurchaseSpread() { return purchaseSpread; }

    public void setPurchaseSpread(BigDecimal purchaseSpread) { this.purchaseSpread = purchaseSpread; }

    public BigDecimal getPurchaseRate() {
        return purchaseRate;
    }

    public void setPurchaseRate(BigDecimal purchaseRate) {
        this.purchaseRate = purchaseRate;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
