/*
 * Turns one ProductLine4 into a product group holding a single price.
 */
package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** Dane grupy produktu. */
class ProductGroup implements ProductGroupInfo {

  private final String code;
  private final String description;
  private INumber number;
  private final ArrayList prices;
  final ProductGroupList list;

  ProductGroup(ProductGroupList group, ProductLine4 line) {
    list = group;
    prices = new ArrayList();

    code = line.getName();
    description = line.getKey();
    // Only the part before the first hyphen becomes the number: EAN 123-45 gives 123, while 12345
    // is used whole.
    if (line.getEan().contains("-")) {
      number =
          TNumbersFactory.createNumber(line.getEan().substring(0, line.getEan().indexOf("-")));
    } else {
      number = TNumbersFactory.createNumber(line.getEan());
    }
    // The line name becomes the price name and the EAN number becomes its price value, with VAT as
    // the second number.
    prices.add(new ProductPrice(group, code, number,
        TNumbersFactory.createNumber(line.getVat())));
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public ProductPriceInfo[] getPrices() {
    return (ProductPriceInfo[]) prices.toArray(new ProductPriceInfo[prices.size()]);
  }
}
