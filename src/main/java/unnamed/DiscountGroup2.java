package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.RoundingMode;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Grupa pozycji objętych rabatem
 *
 */
class DiscountGroup2 {
  private INumber value = TNumbersFactory.ZERO;
  INumber step = TNumbersFactory.ZERO;
  public INumber amount = TNumbersFactory.ZERO;
  private LineGroup group = null;
  private int type = -1;
  
  /**
   * Konstruktor - inicjalizuje wartości grupy
   * @param type
   * @param value
   * @param step
   * @param amount
   * @param group
   */
  DiscountGroup2(int type, INumber value, 
          INumber step, INumber amount, LineGroup group) {
    this.type = type;
    this.value = value;
    this.step = step;
    this.amount = amount;
    this.group = group;
  }

  /**
   * Przygotuj opis wiersza jednostkowanego
   *
   * @return 
   */
  ArrayList buildUnits() {
    ArrayList units = new ArrayList();
    boolean lastElement = false;

    // When the amount covers the whole group, every item gets the full value for its full
    // quantity.
    if (this.amount.compareTo(this.group.getAmount()) == 0) {
      lastElement = true;
    }    

    // jeśli kwota obejmuje całą grupę, wszystkie pozycje dostają domyślną wartość rabatu
    if (lastElement) {
      LineItem item;
      for (Iterator i = this.group.getItems().iterator(); i.hasNext();) {
        item = (LineItem)i.next();
        DiscountUnit u = new DiscountUnit(item.lineNo, this.value,item.quantity, type, false, TNumbersFactory.ZERO);
        units.add(u);
      }
      return units;
    }  
    
    boolean prorated = false;
    INumber altTotal = TNumbersFactory.ZERO;
    
    // dla typu 0 wyliczana jest cena pierwszej pozycji pomniejszona o procent rabatu
    if (type == 0) {
      LineItem lineItem = (LineItem)this.group.getItems().get(0);

      INumber altScaleTotal = lineItem.netPrice;
      
      altTotal = altScaleTotal.subtract(
          altScaleTotal.multiply(this.value).divide(TNumbersFactory.HUNDRED, 2, RoundingMode.DOWN));
      
      prorated = true;
      
    }
    
    // itemsLeft - działa tu jak odliczanie
    INumber tmp, itemsLeft = this.amount;

    LineItem item;
    // lista pozycji wystarczająca do pokrycia całej kwoty
    ArrayList list = this.group.getItemsFor(itemsLeft);  
    
    // pobieraj z kolejnych pozycji tyle, ile jest potrzebne do wyliczenia
    for (Iterator i = list.iterator(); i.hasNext();) {
      item = (LineItem)i.next();

      tmp = TNumbersFactory.ZERO;
      // Each item gives at most its own quantity. For example, amount 5 over quantities 3 and 4
      // yields units of 3 and 2. If the list runs out first, part of the amount stays uncovered.
      if (itemsLeft.compareTo(item.quantity) > 0) {
        tmp = item.quantity;
      } else {
        tmp = itemsLeft;
      }
      itemsLeft = itemsLeft.subtract(tmp);
      // utwórz nową jednostkę dla pozycji
      DiscountUnit u = new DiscountUnit(item.lineNo, this.value, tmp, type, prorated, altTotal );
      units.add(u);

      // jeśli reszta jest zerowa, przerwij przetwarzanie pozostałych pozycji
      if (itemsLeft.isZero()) {
        break;
      }

    }
    return units;
  } 
}
