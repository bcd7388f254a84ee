/*
 * Price entry naming a product, with its price and VAT numbers and a reference to the group list
 * it belongs to.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Dane ceny produktu. */
class ProductPrice implements ProductPriceInfo {

  private final String name;
  private final INumber price;
  private final INumber vat;
  final ProductGroupList group;

  ProductPrice(ProductGroupList list, String name, INumber price, INumber vat) {
    group = list;
    // A null name becomes empty, so getName does not return null.
    this.name = name != null ? name : "";
    this.price = price;
    this.vat = vat;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public INumber getPrice() {
    return price;
  }

  @Override
  public INumber getVat() {
    return vat;
  }
}
