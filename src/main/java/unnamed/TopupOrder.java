package unnamed;

import java.math.BigDecimal;

/**
 * Order sent to topup and returned inside TopupResponse. Quantity is an Integer here, so it may
 * stay null. TopupAmountRequest uses a primitive int instead. Amount is a BigDecimal built by the
 * prompts from user input.
 */
public class TopupOrder {

  protected BigDecimal amount;
  protected String reference;
  protected Integer quantity;
  protected String description;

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
   *
   * @param value allowed object is
   *     {@link Integer }
   */
  public void setQuantity(Integer value) {
    this.quantity = value;
  }

  /**
   * Gets the value of the description property.
   *
   * @return possible object is
   *   {@link String }
   */
  public String getDescription() {
    return description;
  }

  /**
   * Sets the value of the description property.
   *
   * @param value allowed object is
   *     {@link String }
   */
  public void setDescription(String value) {
    this.description = value;
  }
}
