/*
 * Empty DiscountOffer that PaybackLoyalty.createDiscount returns for every product: zero
 * redeemable count, a zero amount, an empty item array, and never available.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Pusta oferta rabatowa - nie zawiera żadnych pozycji.
 */
class NoDiscountOffer implements DiscountOffer {
  final PaybackLoyalty owner;

  NoDiscountOffer(PaybackLoyalty owner) {
    this.owner = owner;
  }

  @Override
  public int getRedeemableCount() {
    return 0;
  }

  @Override
  public INumber getAmount() {
    return TNumbersFactory.ZERO;
  }

  @Override
  public AwardDetail[] getItems() {
    return new AwardDetail[0];
  }

  @Override
  public boolean isAvailable() {
    return false;
  }
}
