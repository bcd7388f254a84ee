/*
 * Parses one semicolon-separated catalog row into six fields and derives from them a prepaid flag
 * and a lookup key.
 */
package unnamed;

/** Element katalogu produktów. */
public class ProductLine4 {
  // Pola z pliku
  private String code;
  private ProductType kind;
  int count;
  private String ean;
  private String name;
  private String vat;
  // Pola kalkulowane
  private boolean prepaid;
  private String key;

  final ProductCatalog catalog;

  // Konstruktor i procedury operacji
  public ProductLine4(ProductCatalog catalog, String line) throws Exception {
    this.catalog = catalog;

    try {
      String[] tab = ThreadUtils.split(line, ";");
      if (tab.length != 6) {
        throw new Exception("Niewłaściwa ilość pól w lini");
      }
      
      code = tab[0];
      // Must be Online or Kod exactly; any other text throws and rejects the row.
      kind = ProductType.valueOf(tab[1]);
      count = ThreadUtils.parseInt(tab[2], -1);
      ean = tab[3];
      name = tab[4];
      vat = tab[5];
      if (vat.contains("%")) {
        vat = vat.replaceAll("%", "");
      }

      // A VAT that parses to something other than the -1 fallback marks a prepaid product;
      // otherwise the row is a bill product. Example: 23% becomes 23, so prepaid is true.
      if (ThreadUtils.parseNumberOrDefault(vat, -1) == -1) {
        prepaid = false;
      } else {
        prepaid = true;
      }

      // Code A and EAN 123 give the key A 123, which ProductCatalog.findProduct compares.
      key = code + " " + ean;

    } catch (Exception ex) {
      // Every failure, including a wrong field count, is rethrown with the raw line appended, so
      // the catalog log shows which row failed.
      throw new Exception("Błąd parsowania linii: " + ex.getMessage() + " (" + line + ")");
    }
  }

  public String getKey() {
    return key;
  }

  public String getCode() {
    return code;
  }

  public ProductType getKind() {
    return kind;
  }

  public int getCount() {
    return count;
  }

  public String getEan() {
    return ean;
  }

  public String getName() {
    return name;
  }

  public String getVat() {
    return vat;
  }

  public boolean isPrepaid() {
    return prepaid;
  }
}
