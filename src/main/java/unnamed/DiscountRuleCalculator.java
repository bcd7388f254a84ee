/*
 * Decides whether a discount rule fits a basket and, if so, turns it into a DiscountResult3.
 * isRuleApplicable is a cheap pre-filter on barcodes, threshold, targets and price type.
 * calculateDiscount checks the matching basket value against the threshold and the rule limits,
 * then hands off to buildDiscount. buildDiscount works in two passes: it first sizes one
 * DiscountGroup2 per candidate group from the tier map, the price type and an optional overall
 * cap, then splits each group into DiscountUnits that become either rate items or allocated value
 * items. createResult wraps every such item in its own single-entry DiscountGroup.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class DiscountRuleCalculator {

  /**
   * Sprawdza, czy reguła może zostać zastosowana.
   * @param r
   * @param log
   * @param barcodes
   * @return 
   */
  static boolean isRuleApplicable(DiscountRule r, AppLogger log, HashSet barcodes ) {  
    
    // A null barcode set rejects the rule before any key lookup.
    if (barcodes == null)
      return false;
    
    // The rule key matches either as it stands or with a "P" prefix; key "123" passes when the set
    // holds "123" or "P123".
    if (!barcodes.contains(r.getKey()) && !barcodes.contains("P" + r.getKey())) 
      return false;

    // calculateDiscount compares the basket total against the threshold, so a rule without one is
    // refused here.
    if (r.getThreshold() == null) 
      return false;
      
    // With no targets buildTierMap would produce no tiers, so the rule is logged with its id and
    // rejected.
    if (r.getTargets().size() == 0) {
      log.log(Level.WARNING, "Brak zdefiniowanych towarów dla reguły o id: " + r.getId());
      return false;        
    }
        
    // Only price types -1, 0, 1 and 3 pass; any other value rejects the rule.
    switch (r.getPriceType()) {
      case -1:
      case 0:   
      case 1:  
        break;
        
      case 3:      
        // Type 3 divides the basket total by the threshold in buildDiscount, so a zero threshold
        // is refused.
        if(r.getThreshold().isZero()) {
          return false;
        }
        break;
      default:
        return false;
    }    
        
    return true;
  }
  



  /**
   * Returns null when the matching value is below the threshold, when the rule limits fail, or
   * when buildDiscount yields nothing; otherwise it returns buildDiscount's result.
   */
  static DiscountResult3 calculateDiscount(DiscountRule rule, Basket basket
      , DiscountFilter filter, boolean mayBeCancelled, AppLogger log, DiscountContext2 context) throws ItemAccessException {

    // collect used items
    INumber totalAmount = DiscountAllocator.sumMatchingValues(rule, basket, DiscountRateResolver.resolveRates(rule), false);
    // if I can't fulfill minimal assembly value return null
    if (totalAmount.compareTo(rule.getThreshold()) < 0) {
      return null;
    }
    
    // collect applied multiplies
    boolean mayMultiple = false;

    // Only types 1 and 3 set this flag; in buildDiscount it bounds how much allocated discount
    // each group may add to the running total.
    switch (rule.getPriceType()) {
      case 1:
      case 3:
        mayMultiple = true;
        break;
      default:
        break;
    }

    DiscountResult3 result = null;
    ArrayList itemsUsedInRule = DiscountAllocator.collectItemsByCodes(rule, basket, filter);

    // sprawdź czy spełnione są ograniczenia reguły
    if (context != null && itemsUsedInRule.size() > 0) {
      // Limits are checked only with a non-null context and at least one collected item; otherwise
      // the rule goes straight to buildDiscount.
      boolean canBeApplied = RuleFacade.checkRuleLimits(rule, basket, filter, mayBeCancelled, context, log);
      if (!canBeApplied) {
        return null; // reguła nie może być zastosowana
      }
    }

    return buildDiscount(rule, basket, itemsUsedInRule, totalAmount, mayMultiple, filter);
  }


/**
 * Returns null when the candidate set has no lines or when no unit produces a rate or value item.
 * The multiplier passed to createResult is the sum of countUnits over every applied group.
 */
private static DiscountResult3 buildDiscount(DiscountRule rule, Basket basket, ArrayList itemsUsedInRule, INumber totalAmount, boolean mayMuliple, DiscountFilter filter) throws ItemAccessException {

  Integer apply_multipe = 0;

  // The candidate set is built from the basket settings, the collected items and the basket item
  // count; its groups drive the first pass.
  CandidateSet candidateSet =  new CandidateSet(basket.getSettings(), itemsUsedInRule, basket.getItemCount());
  if(candidateSet.getLines().size() == 0){
    return null;
  }
  
  // maximum amount discounted 
  INumber maxAmountIssued = null;
  // When attribute 9 is present, its value becomes one cap shared by all groups; amountLeft counts
  // it down, and null means no overall cap.
  RuleAttribute ruleAttribute = rule.getAttribute(9);
  if (ruleAttribute != null) {
    maxAmountIssued = TNumbersFactory.createNumber(ruleAttribute.getValue());
  }
  
  // Tiers are keyed by target code or by product code, depending on isUseCodes, and are looked up
  // by the code of each group's first item only.
  HashMap discounts = DiscountRuleCalculator.buildTierMap(rule.getTargets(), rule.isUseCodes());
  
  INumber amountLeft = maxAmountIssued;
  HashMap appliedDiscountGroups = new HashMap(); 
  
  // create discount groups
  for (LineGroup grp : candidateSet.getGroupList()) {
    

    // Once a shared cap is used up, every remaining group is skipped.
    if (amountLeft != null) {
      // check if out of amount
      if (amountLeft.isZero()) {
        break; 
      }
    }
    
    INumber discountGroupPrice = grp.getAmount();
      
    String code = ((LineItem)grp.getItems().get(0)).code;
    
    INumber amountToApply = TNumbersFactory.ZERO;
    
    // get discount info from rule
    DiscountTier conf = (DiscountTier)discounts.get(code);
    
    
    switch (rule.getPriceType()) {
      // All or nothing: the whole group amount applies if it reaches the step, and is then clipped
      // to the cap; with step 3, group 5 and cap 4 the result is 4.
      case 0:
        if (discountGroupPrice.compareTo(conf.step) >= 0) {
          amountToApply = discountGroupPrice;
        }
        if (conf.cap != null) {
          if (amountToApply.compareTo(conf.cap) > 0) {
            amountToApply = conf.cap;
          }
        }
        break;
        
      // The group amount is clipped to the cap and then rounded down to a whole number of steps;
      // amount 7 with step 3 gives [2, 1], so 6 applies.
      case 1:
        INumber amountUsedInRule = TNumbersFactory.createNumber(discountGroupPrice);
        if (conf.cap != null) {
          if (amountUsedInRule.compareTo(conf.cap) > 0) {
            amountUsedInRule = TNumbersFactory.createNumber(conf.cap);
          }
        }
        INumber[] amounts = amountUsedInRule.divideAndRemainder(conf.step);
        amountToApply = amounts[0].multiply(conf.step);
        break;
        
      // The smaller of two set counts wins: sets of step size in this group, and sets of threshold
      // size in the whole matching total. Group 7 with step 2 gives 3 sets, total 10 with
      // threshold 4 gives 2 sets, so 2 × 2 = 4 applies.
      case 3:     
        INumber amountGroup = TNumbersFactory.createNumber(discountGroupPrice);
        // ograniczamy pulę pobieraną z jednej grupy do wartości cap
        if (conf.cap != null) {
          if (amountGroup.compareTo(conf.cap) > 0) {
            amountGroup = TNumbersFactory.createNumber(conf.cap);
          }
        }
        // liczba kompletów z pierwszej pozycji
        INumber[] items = amountGroup.divideAndRemainder(conf.step);
        // liczba kompletów ze wszystkiego
        INumber[] itemsCnt = totalAmount.divideAndRemainder(rule.getThreshold());

        if(items[0].compareTo(itemsCnt[0]) < 0) {
          amountToApply = items[0].multiply(conf.step);
        } else {
          amountToApply = itemsCnt[0].multiply(conf.step);
        }
        break;
      
      // Same rule as type 0: the whole group amount when it reaches the step, then clipped to the
      // cap.
      case -1:
        if(discountGroupPrice.compareTo(conf.step) >= 0) {
          amountToApply = discountGroupPrice;
        }
        if(conf.cap != null) {
          if(amountToApply.compareTo(conf.cap) > 0) {
            amountToApply = conf.cap;
          }
        }
        break;      
      
      // Any other type leaves zero, and the group is skipped just below.
      default:
        break;
    }
    
    if (amountToApply.isZero()) {
      continue;
    }
    
    // check maximum limit of discount
    if (amountLeft != null) {
      // decrease available money
      if (amountToApply.compareTo(amountLeft) >= 0) {
        amountToApply = amountLeft;
        amountLeft = TNumbersFactory.ZERO;
      } else {
        amountLeft = amountLeft.subtract(amountToApply); 
      }
    }
    
    if (amountToApply.isZero()) {
      continue;
    }
    
    // podziel grupę na części odpowiadające ilości objętej rabatem
    if (rule.getUnitType() == 0 && grp.getAmount().compareTo(amountToApply) != 0) {
      ArrayList newItems = grp.getItemsFor(amountToApply);
      grp = new LineGroup();
      grp.setItems(newItems);  
    }
    
    DiscountGroup2 dg = new DiscountGroup2(rule.getUnitType(), conf.value, conf.step, amountToApply, grp);     
    // Groups are keyed by code, so a later group with the same first-item code replaces the
    // earlier one.
    appliedDiscountGroups.put(code, dg);
  }
  
  String comment = rule.getComment() != null ? rule.getComment() : "";
  
  // holders of discount 
  List pd_items = new ArrayList();  // acumulate points discount
  List rd_items = new ArrayList(); // acumulate rate discount
  
  // total to discount
  INumber totalDiscount = TNumbersFactory.ZERO; 
  
  // foreach group of items
  for (Iterator it = appliedDiscountGroups.values().iterator(); it.hasNext();) {
    // Second pass: each applied group is expanded into units, and each unit becomes either a rate
    // item or an allocated value item.
    DiscountGroup2 discountGroup = (DiscountGroup2)it.next();
    
    // build units rows      
    ArrayList units = discountGroup.buildUnits();

    if (units.size() == 0) {
      continue;
    }
    
    // reset counters
    INumber itemLeft = TNumbersFactory.createNumber(discountGroup.amount);     
    INumber requestedTotal = TNumbersFactory.ZERO;

    // foreach unit
    for (Iterator unitsIterator = units.iterator(); unitsIterator.hasNext();) {
      DiscountUnit unit = (DiscountUnit)unitsIterator.next();
      
      int i = unit.index;
      INumber v = unit.getAmount();
      INumber qty = unit.quantity;

      // A unit that is neither absolute nor bonus, under a rule without attribute 65 set to 0 or
      // 1, becomes a rate discount whose rate is the unit amount.
      if (!unit.isAbsolute() && !unit.isBonus() && !unit.hasAttributeZero(rule) && !unit.hasAttributeOne(rule)) {
  
        INumber realQuantity = qty;
        INumber rate = v;

        DiscountValue2 rateValue = 
              DiscountFactory.create(DiscountType.RATE, rate);
        Discount2 discount = 
              DiscountBuilder.build(rule.getId(), TNumbersFactory.ZERO, rateValue, comment, EntryType.DISCOUNTED, RuleCategory.Regula_Spot, rule.getRuleId());

        
        rd_items.add(new RateDiscountItem(i, discount, realQuantity));        

      } else {
        // prepare requested value to calculate point discount
        INumber requestedValue = TNumbersFactory.ZERO;
        
        if (unit.isAbsolute()) {
          // Absolute unit: value 2 with quantity 3 requests 6.
          requestedValue = v.multiply(qty);
        } else if (unit.isBonus()) { 
          // różnica pomiędzy ceną artykułu a v
          requestedValue = basket.getUnitPrice(i).subtract(v).multiply(qty);
        } else if (unit.hasAttributeZero(rule)) { // atrybut 0
          // The target price is the basket.getPrice(i, 4) value plus v, raised to 0.01 if not
          // positive; unit price 10, getPrice 8 and v 1 give (10 − 9) × qty.
          INumber unitPriceNoTax = basket.getPrice(i, 4);
          unitPriceNoTax = unitPriceNoTax.add(v);
          // zabezpieczenie aby cena nie była zerowa lub niższa
          if(!unitPriceNoTax.isPositive())
            unitPriceNoTax = TNumbersFactory.createNumber(0.01);
          requestedValue = basket.getUnitPrice(i).subtract(unitPriceNoTax).multiply(qty);
        } else if (unit.hasAttributeOne(rule)) { // atrybut 1
          // Like the branch above, but v is subtracted from the basket.getPrice(i, 4) value before
          // the 0.01 floor is applied.
          INumber unitPriceNoTax = basket.getPrice(i, 4);
          unitPriceNoTax = unitPriceNoTax.subtract(v);
          // zabezpieczenie aby cena nie była zerowa lub niższa
          if(!unitPriceNoTax.isPositive())
            unitPriceNoTax = TNumbersFactory.createNumber(0.01);          
          requestedValue = basket.getUnitPrice(i).subtract(unitPriceNoTax).multiply(qty);
        }        
        
        
        // jeśli kwota z reguły jest równa zero nie ma sensu przetwarzać dalej
        if(requestedValue.isZero())
          continue;
        
        // add to requested total
        requestedTotal = requestedTotal.add(requestedValue);
      
        // zbiór składający się z jednej pozycji na potrzeby wyliczenia rabatu
        ArrayList codes = new ArrayList();
        LineItem li = candidateSet.getLine(i);
        // Allocation runs on a one-element list built from candidate line i, so element 0 of the
        // result is that line's allocation; the positivity flag follows the sign of the requested
        // value.
        codes.add(new AllocationItem(li.quantity, li.netPrice, li.netValue, li.netPrice, li.grossPrice, i, li.lineId, rule.getRuleId()));
        
      AllocatedLine removalPoint = 
          (AllocatedLine) DiscountAllocator.allocateDiscount(codes, new ArrayList(), requestedValue , basket.getSettings(), requestedValue.isPositive(), basket.getOptions()).get(0);        

      INumber allocated = removalPoint.getTotal();

      // Without multiples every allocation is added. With multiples the addition is limited to
      // itemLeft, which drops to zero once it cannot cover an allocation.
      if (!mayMuliple) {
        totalDiscount = totalDiscount.add(allocated);
      } else {
        if (itemLeft.compareTo(allocated) >= 0) {
          totalDiscount = totalDiscount.add(allocated);
          itemLeft = itemLeft.subtract(totalDiscount);
        } else {
          totalDiscount = totalDiscount.add(itemLeft);
          itemLeft = TNumbersFactory.ZERO;
        } 
      }
       
      // add removal point
      pd_items.add(new PointsDiscountItem(removalPoint, requestedValue, qty));
      }
    }
    
    // increase multipiler 
    apply_multipe = apply_multipe + countUnits(rule.getPriceType(), discountGroup);
  }
   
  
   
  // if there is no discount return nothing
  if (pd_items.size() == 0 && rd_items.size() == 0) {
    // Only when no unit produced either kind of item.
    return null;
  }
  
  return createResult(rule, pd_items, rd_items, candidateSet, apply_multipe);
 
}

  /**
   * Z informacji o kwotach oraz pobranych pozycjach powstaje wynik
   * @param rule
   * @param pd
   * @param rd
   * @param candidates
   * @param multiplier
   * @return 
   */
public static DiscountResult3 createResult(DiscountRule rule, List pd
    , List rd, CandidateSet candidates, int multiplier) {
  
  // przygotuj grupy rabatów
  ArrayList discounts = new ArrayList();
  ArrayList giveaways = new ArrayList();
  
  // for each points discount item
  for (Iterator it = pd.iterator(); it.hasNext();) {
    // Each value item becomes its own group with a VALUE discount of the allocated points; the
    // entry's second rule id comes from the candidate set by item index.
    PointsDiscountItem item = (PointsDiscountItem)it.next();

    // discount value for the rule
    DiscountValue2 value = DiscountFactory
        .create(DiscountType.VALUE, item.points);
    // dobierz pozycje do grupy 
    DiscountEntry entry = 
        new DiscountEntry(item.line.getItemIndex()
                , item.quantity, rule.getRuleId(), candidates.getRuleId(item.line.getItemIndex()));

    ArrayList entries = new ArrayList();
    entries.add(entry);
    DiscountGroup dg = new DiscountGroup(value, entries);
    
    // gdy pozycja ma większą ilość niż objęta rabatem, ogranicz ją
    if (item.line.getQuantity().round(4).compareTo(item.quantity.round(4))>0 ) {
      dg.setQuantityLimit(item.quantity);
    }
    discounts.add(dg);
  }
  
  // for each rate discount item
  for (Iterator it = rd.iterator(); it.hasNext();) {
    // Rate items become single-entry groups with the RATE value copied from the discount built in
    // buildDiscount, and no quantity limit is set.
    RateDiscountItem item = (RateDiscountItem)it.next();

    // discount value for the rule
    DiscountValue2 value = DiscountFactory
        .create(DiscountType.RATE, item.discount.getValue().getValue());
    
    DiscountEntry entry = 
        new DiscountEntry(item.index, item.quantity, rule.getRuleId(), candidates.getRuleId(item.index));

    ArrayList entries = new ArrayList();
    entries.add(entry);
    DiscountGroup dg = new DiscountGroup(value, entries);
    discounts.add(dg);
  }
  
  // prepare discount result
  DiscountResult3 dr = new 
      DiscountResult3(discounts, giveaways, multiplier, 0);
  
  return dr;  
 }


  /**
   * For types 1 and 3, amount 7 with step 3 gives 2 whole steps plus 1 for the positive remainder,
   * so 3; other unknown types count 0.
   */
  private static int countUnits(int type, DiscountGroup2 discountGroup) {
    int i=0;
    switch (type) {
      case -1:
      case 0:
        i++;
        break;
      case 1:
      case 3:
        INumber[] amounts = discountGroup.amount.divideAndRemainder(discountGroup.step);
        i += amounts[0].asInt();
        if (amounts[1] != null && amounts[1].isPositive()) {
          i++;
        }
        break;
      default:
        break;
    }
    return i;
  }
  
  /**
   * Tworzy mapę progów rabatu na podstawie pozycji reguły
   * @param arrayList
   * @param isCode 
   * 
   * @return 
   */
  private static HashMap buildTierMap(ArrayList arrayList, boolean isCode)  {
       
    // One tier per target; a later target with the same key overwrites the earlier one.
    HashMap map = new HashMap();
    for (Iterator it = arrayList.iterator(); it.hasNext();) {
      ItemTarget target = (ItemTarget)it.next();
      
      INumber value = target.getValue();
      INumber step = target.getStep();

      INumber cap = null;
      if(target.getCap() != null) {
        // wartość limitu jest zapisana w dziesięciotysięcznych
        cap = target.getCap().divideStd(TNumbersFactory.createNumber(10000), 4);
      }
      
      DiscountTier conf = new DiscountTier(value, step, cap);
      map.put(isCode ? target.getCode() : target.getProduct().getCode() ,conf);
    }
    
    return map;
  }
}
