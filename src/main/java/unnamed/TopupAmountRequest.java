package unnamed;

import java.math.BigDecimal;

/**
 * Request passed to reserveTopup. Quantity is a primitive int, so it is 0 until setQuantity is
 * called, unlike TopupOrder's nullable Integer.
 */
public class TopupAmountRequest {

  protected BigDecimal amount;
  protected String reference;
  protected int quantity;

  /**
   * Gets the value of the amount property.
   *
   * @return possible object is
   *   {@link BigDecimal }
   */
  public BigDecimal getAmount() {
    return amount;
  }

  /**
   * Sets the value of the amount property.
   *
   * @param value allowed object is
   *     {@link BigDecimal }
   */
  public void setAmount(BigDecimal value) {
    this.amount = value;
  }

  /**
   * Sets the value of the reference property.
   *
   * @param value allowed object is
   *     {@link String }
   */
  public void setReference(String value) {
    this.reference = value;
  }

  /**
   * Sets the value of the quantity property.
   */
  public void setQuantity(int value) {
    this.quantity = value;
  }
}
