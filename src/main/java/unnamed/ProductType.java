package unnamed;

/** Rodzaj produktu. */
public enum ProductType {
  /**
   * Names must match the CSV type column exactly; ProductLine4 parses it with valueOf.
   */
  Online,
  Kod
}
