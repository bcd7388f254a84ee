package unnamed;

/**
 * Pairs the submitted order with the result the service reported for it.
 */
public class TopupResponse {

  protected TopupOrder order;
  protected TopupResult result;

  /**
   * Gets the value of the order property.
   *
   * @return possible object is
   *   {@link TopupOrder }
   */
  public TopupOrder getOrder() {
    return order;
  }

  /**
   * Gets the value of the result property.
   *
   * @return possible object is
   *   {@link TopupResult }
   */
  public TopupResult getResult() {
    return result;
  }
}
