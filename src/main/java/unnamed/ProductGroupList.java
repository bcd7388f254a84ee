/*
 * Wraps a list of ProductLine4 rows as a download result, one ProductGroup per row in list order,
 * and always reports itself valid.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Dane listy produktów. */
class ProductGroupList implements DownloadResult {

  private final ArrayList products = new ArrayList();

  ProductGroupList(List li) {
    for (ProductLine4 line : (List<ProductLine4>) li) {
      products.add(new ProductGroup(this, line));
    }
  }

  @Override
  public ProductGroupInfo[] getGroups() {
    return (ProductGroupInfo[]) products.toArray(new ProductGroupInfo[products.size()]);
  }

  @Override
  public boolean isValid() {
    return true;
  }
}
