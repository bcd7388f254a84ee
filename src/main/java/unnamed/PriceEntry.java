/*
 * Holds one fuel price read from the web page: its name, the price per cubic metre parsed from
 * text, and a per-litre price derived from it.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class PriceEntry {

  String name;

  INumber pricePerM3;

  INumber pricePerLiter;

  public PriceEntry(String a_Name, String a_PricePerM3) {
    name = a_Name;
    pricePerM3 = TNumbersFactory.createNumber(a_PricePerM3);
    // The per-litre price is the per-m3 price divided by a thousand with 4 as the scale argument;
    // for example, 4500 per m3 gives 4.5000 per litre.
    pricePerLiter = pricePerM3.divideStd(TNumbersFactory.THOUSAND, 4);
  }

  public String getName() {
    return name;
  }

  public INumber getPricePerM3() {
    return pricePerM3;
  }

  public INumber getPricePerLiter() {
    return pricePerLiter;
  }

  public String toString() {
    return "Nazwa: " + getName() + ", Cena za m3: " + getPricePerM3().toStringFormatted("0.00") + ", Cena za litr: " + getPricePerLiter().toStringFormatted("0.0000");
  }

}
