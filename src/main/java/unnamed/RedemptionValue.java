/*
 * Pairs a display name with a points value taken from a purchase-and-promotion response, from a
 * refund response, or given directly; the no-argument constructor marks an empty entry with zero
 * points and no name.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class RedemptionValue {
  private INumber value = TNumbersFactory.ZERO;
  private INumber balance = TNumbersFactory.ZERO;
  private boolean empty = false;
  private String name = null;
  private ProcessPurchaseAndPromotionEventResponse rule = null;
  private RefundPurchaseEventResponse offer = null;

  public RedemptionValue() {
    empty = true;
  }

  public RedemptionValue(ProcessPurchaseAndPromotionEventResponse rule, String name) {
    this.rule = rule;
    this.name = name;
    // Uses the base loyalty amount here, whereas the refund constructor takes the total loyalty
    // points.
    value = rule.getBaseLoyaltyAmount();
  }

  public RedemptionValue(RefundPurchaseEventResponse offer, String name) {
    this.offer = offer;
    this.name = name;
    value = offer.getTotalLoyaltyPoints();
  }

  public RedemptionValue(String text, INumber bean)  {
    name = text;
    value = bean;
  }

  public String getName() {
    return name;
  }

  public void setValue(INumber bean) {}

  public INumber getValue() {
    return value;
  }

  public ProcessPurchaseAndPromotionEventResponse getRule() {
    return rule;
  }

  public RefundPurchaseEventResponse getOffer() {
    return offer;
  }

}
