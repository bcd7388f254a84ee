/*
 * Loads a semicolon-separated product file once, in the constructor, and splits the rows into
 * prepaid and bill lists as ProductLine4 decides. Bad rows are logged and skipped. A missing path
 * or unreadable file leaves both lists empty instead of failing construction. Callers then read
 * the lists, ask whether a payment type has products, or look up a prepaid product by name and
 * key.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/** Czytnik listy produktów. */
public class ProductCatalog {

  // Obsługa dziennika
  private AppLogger log;

  /** Ścieżka do pliku. */
  private String filePath;

  private List prepaidProducts = null;
  private List billProducts = null;

  // Konstruktor i procedury operacji
  ProductCatalog(AppLogger log, String path) {
    this.log = log;
    filePath = path;
    prepaidProducts = new ArrayList();
    billProducts = new ArrayList();
    loadProducts();
  }

  /** Lista produktów prepaid. */
  public List getPrepaidProducts() {
    return prepaidProducts;
  }

  /** Lista produktów billingu. */
  public List getBillProducts() {
    return billProducts;
  }

  public boolean hasProducts(PaymentType type) {
    if (type == PaymentType.PREPAID) {
      return prepaidProducts.size() > 0;
    } else if (type == PaymentType.BILL) {
      return billProducts.size() > 0;
    }
    // Any other PaymentType, or null, counts as having no products.
    return false;
  }

  public ProductLine4 findProduct(OperatorKey key) {
    if (key == null) {
      return null;
    }
    // Only prepaid products are searched; the first row whose name and key both match wins.
    for (ProductLine4 pl : (List<ProductLine4>)prepaidProducts) {
      if (pl.getName().equals(key.getName()) && pl.getKey().equals(key.getKey())) {
        return pl;
      }
    }
    return null;
  }

  // Wczytaj dane
  private void loadProducts() {
    if (prepaidProducts == null && billProducts == null) {
      return;
    }

    prepaidProducts = new ArrayList();
    billProducts = new ArrayList();

    try {
      if (filePath == null || filePath.length() == 0) {
        throw new Exception("Niewłaściwa ścieżka do pliku z listą produktów");
      }

      try (BufferedReader br = new BufferedReader(new FileReader(filePath))) {
        String line;
        while ((line = br.readLine()) != null) {
          try {
            // Wiersz nagłówka
            if (!(line.contains("Operator") && line.contains("EAN") && line.contains("VAT"))) {
              ProductLine4 pl = new ProductLine4(this, line);
              if (pl.isPrepaid()) {
                prepaidProducts.add(pl);
              } else {
                billProducts.add(pl);
              }
            }
          } catch(Exception ex) {
            // A bad row is logged at INFO and skipped, so one malformed line does not stop the
            // rest from loading.
            log.log(Level.INFO, ex.getMessage());
          }
        }
      }
    } catch (Exception ex) {
      log.log(Level.SEVERE, "Błą ładowania listy produktów", ex);
    }
  }
}
