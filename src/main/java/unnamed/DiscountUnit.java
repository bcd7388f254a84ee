/*
 * Describes one discounted slice of a receipt line: the line index, the quantity covered and the
 * value applied. getAmount returns alternateAmount when the unit is prorated and value otherwise.
 * Type 1 marks an absolute unit, while type 2 or the prorated flag marks a bonus unit. Both
 * attribute checks read rule attribute 65, and a missing attribute or a null int value counts as
 * false.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class DiscountUnit {
  int index = 0;
  INumber value = TNumbersFactory.ZERO;
  INumber quantity = TNumbersFactory.ZERO;
  INumber alternateAmount = TNumbersFactory.ZERO;
  int type = 0;
  boolean prorated = false;
  
  public DiscountUnit(int index, INumber value, INumber quantity
    , int type, boolean prorated, INumber alternateAmount) {
    this.index = index;
    this.value = value;
    this.quantity = quantity;
    this.type = type;
    this.prorated = prorated;
    this.alternateAmount = alternateAmount;
    
  }  
  
  boolean isAbsolute() {
    if (type == 1) {
      return true;
    }
    return false;
  }
  
  boolean isBonus() {
    if (prorated) {
      return true;
    }
    if (type == 2) {
      return true;
    }
    return false;
  }
  
  boolean hasAttributeZero(DiscountRule rule) {
    
    RuleAttribute discountMode =
          rule.getAttribute(65);    
    
    // atrybut 65 o wartości 0
    if (discountMode != null && discountMode.getIntValue()!= null 
      && discountMode.getIntValue().intValue() == 0) {
        return true; 
    } 
    return false;  
  }
  boolean hasAttributeOne(DiscountRule rule) {
   RuleAttribute discountMode =
      rule.getAttribute(65);    

    // atrybut 65 o wartości 1
    if (discountMode != null && discountMode.getIntValue() != null 
      && discountMode.getIntValue().intValue() == 1) {
        return true; 
    }    
    return false;
  }
  
  /**
   * DiscountGroup2 sets prorated only for type 0 partial groups, passing the first item's net
   * price reduced by the percentage.
   */
  public INumber getAmount() {
    if (this.prorated) {
      return this.alternateAmount;
    } else {
      return this.value;
    }
    
  }
}
