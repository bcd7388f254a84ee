package unnamed;

import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class PricedItem {
  int index = 0;
  String code = "";
  INumber price = TNumbersFactory.ZERO;
  INumber discount = TNumbersFactory.ZERO;
  INumber net = TNumbersFactory.ZERO;
  INumber amount = TNumbersFactory.ZERO;
  INumber cost = TNumbersFactory.ZERO;
  INumber quantity = TNumbersFactory.ONE;
  UUID uuid;
  // a "buy Y, get X" line: units counted as required or free so far, free units, the units one
  // target quantity takes, the unit discount already on the line and the line's id
  INumber allocated = TNumbersFactory.ZERO;
  INumber discounted = TNumbersFactory.ZERO;
  INumber unitSize = TNumbersFactory.ONE;
  INumber unitDiscount = TNumbersFactory.ZERO;
  UUID reference;
  
  public PricedItem(String code, int index, INumber price, INumber amount, UUID uuid, INumber cost, INumber quantity) {
      this.code = code;
      this.index = index;
      this.price = price;
      this.amount = amount;
      this.uuid = uuid;
      this.cost = cost;
      this.quantity = quantity;
      // A missing or non-positive quantity becomes 1, so quantity is always positive after this
      // constructor.
      if(this.quantity == null || !this.quantity.isPositive())
        this.quantity = TNumbersFactory.createNumber(1);
    }
  /** A receipt line under a "buy Y, get X" rule; its amount is the line value. */
  public PricedItem(String code, int index, INumber quantity, INumber price, INumber unitDiscount, UUID reference, INumber unitSize) {
      this(code, index, price, price.multiply(quantity), reference, TNumbersFactory.ZERO, quantity);
      this.unitDiscount = unitDiscount;
      this.reference = reference;
      this.unitSize = unitSize;
    }
  public PricedItem() {
    
  }
  
  /**
   * The copy resets discount and net to zero and leaves index, cost and uuid at their defaults (0,
   * zero and null).
   */
  public PricedItem copy() {
      PricedItem copy = new PricedItem();
      copy.code = new String(this.code);
      copy.price = TNumbersFactory.createNumber(this.price);
      copy.discount = TNumbersFactory.ZERO;
      copy.net = TNumbersFactory.ZERO;
      copy.amount = TNumbersFactory.createNumber(this.amount);
      copy.quantity = TNumbersFactory.createNumber(this.quantity);
      return copy;
    }  
}
