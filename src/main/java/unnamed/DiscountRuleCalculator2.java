/*
 * Decides how many times a rule that makes some units free for buying others fits into a basket,
 * and turns each fit into discount groups. validateRule rejects rules that cannot be evaluated.
 * applyRule indexes the rule's targets, gathers candidate lines, checks rule limits when a context
 * is given and hands over to buildResult. buildResult files each matched line into one of three
 * maps by target role, counts repetitions per code or per unit, and builds discount groups by the
 * discount type or price compensation. The allocation helpers change the allocated and discounted
 * fields of the PricedItem objects in place, so each later step sees what earlier steps consumed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.RoundingMode;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class DiscountRuleCalculator2 {

	/**
	 * Incremented in buildResult when rgr is set and the price-compensation pass finds no
	 * zero-discount split line to carry the leftover compensation. It is static, shared by every
	 * call and never reset here.
	 */
	public static int fallbackHits = 0;

	/**
	 * Checks run in order and the first failure decides the log message, so a rule with zero
	 * quantities and no targets logs only the quantity error. Returns true only when all three
	 * checks pass.
	 */
	public static boolean validateRule(DiscountRule rule, AppLogger log) {
		if (rule.getRequiredQuantity() == null || rule.getRequiredQuantity().isZero()
				|| rule.getFreeQuantity() == null || rule.getFreeQuantity().isZero()) {
			log.log(Level.SEVERE, "Błędna definicja reguły o id = " + rule.getId());
			return false;
		}
		if (rule.getTargets().size() == 0) {
			log.log(Level.WARNING, "Brak zdefiniowanych towarów dla reguły o id: " + rule.getId());
			return false;
		}
		int discountType = rule.getDiscountType();
		boolean priceCompensation = rule.getPriceCompensation() == 1;
		if (priceCompensation && discountType == 0) {
			log.log(Level.SEVERE,
					"Od wersji 7.5.60.0 reguła towary + gratis " +
					"nie obsługuje rabatów procentowych z kompensacją niezerowej ceny " +
					"(zmień rodzaju rabatu w definicji reguły). " +
					"Pominięta zostaje reguła [" + rule.getId() + "]");
			return false;
		}
		return true;
	}

	/**
	 * Returns null when the rule limits reject the basket or when buildResult finds nothing to
	 * discount.
	 */
	@SuppressWarnings("unchecked")
	public static DiscountResult3 applyRule(DiscountRule rule, Basket basket,
			DiscountFilter discountFilter, boolean rgr, AppLogger log,
			DiscountContext2 context) throws ItemAccessException {

		HashMap<String, ItemTarget> byCode = new HashMap<>();
		for (ItemTarget targetItem : rule.getTargets()) {
			// The key must be chosen the same way buildResult matches lines. Targets with the same
			// key overwrite earlier ones, so only the last one stays in the map.
			byCode.put(rule.isMatchedByKey() ? targetItem.getKey() : targetItem.getProduct().getCode(), targetItem);
		}

		ArrayList<LineItem> candidates = DiscountAllocator.collectNonSplitItemsByMap(
				rule, basket, discountFilter, rule.isMatchedByKey(), byCode);

		// The limit check is skipped when there is no context or no candidate lines. With no
		// candidates all three maps stay empty and buildResult returns null anyway.
		if (context != null && candidates.size() > 0) {
			if (!RuleFacade.checkRuleLimits(rule, basket, discountFilter, rgr, context, log)) {
				return null;
			}
		}

		return buildResult(rule, candidates, rgr, basket, discountFilter);
	}

	/**
	 * The maps are filled by role: simple lines pay for a repetition with discountY units, while
	 * fixed and then split lines take the discountX units. split lines can also serve on the
	 * paying side. Every PricedItem is made here by fromItem, so the in-place allocation never
	 * reaches the caller's line items.
	 */
	@SuppressWarnings("unchecked")
	private static DiscountResult3 buildResult(DiscountRule rule,
			ArrayList<LineItem> items, boolean rgr, Basket basket, DiscountFilter filter) {

		// Net-price mode controls whether partly discounted lines get a quantity limit and how
		// percentage discounts are expressed.
		boolean requireNetPrice = (basket.isNetPricing() && rgr);
		boolean perNItems = (rule.getCountingMode() == 1);
		boolean priceCompensation = (rule.getPriceCompensation() == 1);
		int discountType = rule.getDiscountType();
		boolean strictAttrs = rule.isMatchedByKey();
		INumber discountX = rule.getFreeQuantity();
		INumber discountY = rule.getRequiredQuantity();
		ArrayList<ItemTarget> targetList = rule.getTargets();

		LinkedHashMap<String, ArrayList<PricedItem>> simple = new LinkedHashMap<>();
		LinkedHashMap<String, ArrayList<PricedItem>> fixed = new LinkedHashMap<>();
		LinkedHashMap<String, ArrayList<PricedItem>> split = new LinkedHashMap<>();

		// The sort sets the order in which codes first enter the LinkedHashMaps. The allocation
		// helpers walk codes from the last inserted to the first, so this order decides which
		// codes are consumed first.
		Collections.sort(items, new RankComparator());

		for (LineItem lineItem : items) {
			// A line that matches several targets is added once for each match, each time as a
			// separate PricedItem with its own counters, and possibly into different maps.
			for (ItemTarget target : targetList) {
				String itemCode = lineItem.code;
				boolean match = strictAttrs
						? itemCode.equals(target.getKey())
						: itemCode.equals(target.getProduct().getCode());
				if (!match) continue;

				// Role 0 always goes to simple. Role 1 goes to fixed only if the rule covers all
				// items or the line is eligible, and is dropped otherwise. Role 2 goes to split
				// when eligible and is moved to simple when not.
				switch (target.getRole()) {
					case 0:
						addToGroup(itemCode, fromItem(lineItem, target.getQuantity()), simple);
						break;
					case 1:
						if (rule.isAllItems() || lineItem.eligible) {
							addToGroup(itemCode, fromItem(lineItem, target.getQuantity()), fixed);
						}
						break;
					case 2:
						if (rule.isAllItems() || lineItem.eligible) {
							addToGroup(itemCode, fromItem(lineItem, target.getQuantity()), split);
						} else {
							addToGroup(itemCode, fromItem(lineItem, target.getQuantity()), simple);
						}
						break;
					default:
						break;
				}
			}
		}

		// The default cap is 99999 repetitions. Rule attribute 9, when present, replaces it, and a
		// zero value disables the rule.
		INumber limit = TNumbersFactory.createNumber(99999);
		RuleAttribute attr = rule.getAttribute(9);
		if (attr != null) {
			limit = TNumbersFactory.createNumber(attr.getValue());
			if (limit.isZero()) return null;
		}

		// Without split lines the rule needs both a paying side (simple) and a receiving side
		// (fixed).
		if (split.isEmpty()) {
			if (fixed.isEmpty()) return null;
			if (simple.isEmpty()) return null;
		}

		// --- Count how many times the rule can be applied ---
		int repeat = 0;
		// Per-code mode. Each pass takes one target quantity from each of discountY distinct codes
		// and then spreads discountX units over fixed and split. For example, with discountY 2,
		// simple codes A and B each holding their target quantity and discountX 1, one pass takes
		// a block of A and B and frees one unit.
		if (!perNItems) {
			while (true) {
				ArrayList<PricedItem> consumed = new ArrayList<>();
				int cs = countCompleteGroups(simple, rule);
				// countCompleteGroups counts codes, not units, so discountY here is a number of
				// distinct codes.
				if (cs >= discountY.asInt()) {
					consumed.addAll(allocateGroups(simple, rule, discountY.asInt()));
				} else {
					// If simple alone is short, every complete simple code is used and split codes
					// fill the gap of discountY minus cs.
					int all = cs + countCompleteGroups(split, rule);
					if (all >= discountY.asInt()) {
						consumed.addAll(allocateGroups(simple, rule, cs));
						consumed.addAll(allocateGroups(split, rule, discountY.asInt() - cs));
					} else {
						break;
					}
				}
				if (consumed.size() > 0) {
					ArrayList<PricedItem> remainder = allocateRemaining(fixed, split, discountX);
					// repeat grows only when free units were actually placed. Paying units taken
					// in a pass with nothing to free stay allocated, which still shrinks later
					// counts, so the loop ends.
					if (remainder.size() > 0) {
						repeat++;
						if (limit != null && repeat >= limit.asInt()) break;
					}
				}
			}
		} else {
			// Per-unit mode. For example, take discountY 2 and discountX 1, with simple code A
			// holding 5 units and split code B holding 3 units, both with target quantity 1. Then
			// div is 2, effectiveTotal is trimmed to 4 and rem is 0. splitTotal drops from 3 to 1
			// to keep two free units, so the loop does not run. The pool is 2, B gets 2 discounted
			// units and repeat becomes 2.
			INumber pool = TNumbersFactory.createNumber(discountX);
			ArrayList<PricedItem> consumed = new ArrayList<>();
			int total = countUnits(simple, rule) + countUnits(split, rule);
			if (total >= discountY.asInt()) {
				// div counts the whole paying blocks that simple alone can supply, capped by the
				// limit on the next line.
				INumber div = TNumbersFactory.createNumber(countUnits(simple, rule))
						.divideAndRemainder(discountY)[0];
				if (div.compareTo(limit) > 0) div = TNumbersFactory.createNumber(limit);
				int usable = div.multiply(discountY).asInt();
				int effectiveTotal = countUnits(simple, rule);
				// effectiveTotal is trimmed to whole blocks. When usable is 0, simple holds fewer
				// than discountY units, so all of them are taken and the remainder rem is carried
				// into the loop below.
				if (usable > 0 && effectiveTotal > usable) effectiveTotal = usable;

				consumed.addAll(allocateUnits(simple, rule, effectiveTotal, true));
				INumber rem = TNumbersFactory.createNumber(effectiveTotal).divideAndRemainder(discountY)[1];
				int fixedRem = totalRemaining(fixed);
				int splitTotal = countUnits(split, rule);
				// diff counts the free units the div blocks need beyond what fixed can hold. Those
				// units are kept out of split before split is used on the paying side.
				int diff = div.multiply(discountX).asInt() - fixedRem;
				if (diff > 0) splitTotal = splitTotal - diff;

				INumber yp = discountY.add(discountX);
				// Each extra repetition is built from split units and needs discountY+discountX of
				// them. The first one needs rem fewer when leftover simple units already part-fill
				// a block: with rem 1, Y 2 and X 1, it needs 2 units.
				while (rem.asInt() + splitTotal >= discountY.asInt()
						&& div.compareTo(limit) < 0) {
					INumber needed;
					if (rem.isPositive()) {
						needed = yp.subtract(rem);
						rem = TNumbersFactory.ZERO;
					} else {
						needed = TNumbersFactory.createNumber(yp);
					}
					if (needed.asInt() > splitTotal) break;
					splitTotal = splitTotal - needed.asInt();
					div = div.add(TNumbersFactory.ONE);
				}

				// remSplit is the number of split units marked as paying. It is the split units
				// beyond rem1, capped by rem2, the paying units still missing for div blocks, and
				// never below 0.
				int newTotal = countUnits(split, rule) + effectiveTotal;
				pool = div.multiply(discountX);
				int rem1 = discountX.asInt() - fixedRem;
				int rem2 = discountY.multiply(div).asInt() - effectiveTotal;
				int remSplit = newTotal - effectiveTotal - rem1;
				if (remSplit < 0) remSplit = 0;
				else if (rem2 < remSplit) remSplit = rem2;
				if (remSplit < 0) remSplit = 0;
				consumed.addAll(allocateUnits(split, rule, remSplit, false));
			}
			// consumed is used here only for its size. The allocation lists matter only as a sign
			// that something was taken.
			if (consumed.size() > 0 && pool.isPositive()) {
				ArrayList<PricedItem> dist = allocateRemaining(fixed, split, pool);
				if (dist.size() > 0) {
					INumber sum = TNumbersFactory.createNumber(0);
					for (PricedItem pi : dist) {
						sum = sum.add(pi.discounted);
					}
					// repeat comes from the free units actually placed divided by discountX, so it
					// can fall below div when fixed and split cannot take the whole pool.
					repeat = sum.divideAndRemainder(discountX)[0].asInt();
				}
			}
		}

		if (repeat == 0) return null;

		// --- Build discount groups ---
		ArrayList<PricedItem> allDiscounted = new ArrayList<>();
		// Collected after counting: only lines with discounted units, fixed first and then split.
		allDiscounted.addAll(collectPositive(fixed));
		allDiscounted.addAll(collectPositive(split));

		ArrayList<DiscountGroup> discountGroups = new ArrayList<>();
		ArrayList<DiscountEntry> remainingEntries = new ArrayList<>();

		// targetValue caps the paying-side entries at repeat times discountY. For example, with
		// targetValue 4, acc 3, unitSize 1 and allocated 2, the entry is trimmed to 1.
		INumber targetValue = TNumbersFactory.createNumber(repeat).multiply(discountY);
		INumber acc = TNumbersFactory.createNumber(0);

		for (ArrayList<PricedItem> group : simple.values()) {
			for (PricedItem pi : group) {
				if (pi.allocated.isZero()) continue;
				INumber effective;
				INumber zero = TNumbersFactory.createNumber(0);
				if (pi.allocated.divideAndRemainder(pi.unitSize)[0].add(acc).compareTo(targetValue) > 0) {
					if (targetValue.subtract(acc)
							.multiply(pi.unitSize).compareTo(pi.allocated) > 0) {
						effective = TNumbersFactory.createNumber(pi.allocated);
					} else {
						effective = targetValue.subtract(acc).multiply(pi.unitSize);
					}
				} else {
					effective = TNumbersFactory.createNumber(pi.allocated);
				}
				acc = acc.add(effective.divideAndRemainder(pi.unitSize)[0]);
				remainingEntries.add(new DiscountEntry(
						pi.index, effective, rule.isAllItems(), pi.reference));
			}
		}

		for (ArrayList<PricedItem> group : split.values()) {
			for (PricedItem pi : group) {
				if (pi.allocated.isZero()) continue;
				INumber zero = TNumbersFactory.createNumber(0);
				// For split lines only the part allocated but not discounted, which is the part
				// used for paying, becomes a paying entry.
				INumber diff = pi.allocated.subtract(pi.discounted);
				if (diff.isPositive()) {
					INumber effective;
					if (diff.add(acc).compareTo(targetValue) > 0) {
						effective = targetValue.subtract(acc);
					} else {
						effective = TNumbersFactory.createNumber(diff);
					}
					acc = acc.add(effective);
					remainingEntries.add(new DiscountEntry(
							pi.index, effective, rule.isAllItems(), pi.reference));
				}
			}
		}

		// Each discounted line gets a value discount of (price − 0.01) × discounted units, which
		// leaves 0.01 per free unit. The sum of those remainders, totalOC, is then placed as one
		// value discount on other lines. For example, price 10.00 with 2 free units gives 19.98
		// and adds 0.02 to totalOC.
		if (priceCompensation) {
			INumber totalPC = TNumbersFactory.ZERO;
			INumber totalOC = TNumbersFactory.ZERO;
			HashSet<Object> usedIndices = new HashSet<>();

			for (PricedItem pi : allDiscounted) {
				INumber ppc = pi.price.subtract(TNumbersFactory.createNumber("0.01"))
						.multiply(pi.discounted);
				INumber poc = TNumbersFactory.createNumber("0.01").multiply(pi.discounted);
				totalPC = totalPC.add(ppc);
				totalOC = totalOC.add(poc);
				usedIndices.add(pi.index);
			}

			// The branch depends on whether the simple lines outside the discounted set have any
			// value left to carry totalOC.
			if (sumUnselected(simple, usedIndices).isZero()) {
				INumber compensationPool = TNumbersFactory.ZERO;
				for (PricedItem pi : allDiscounted) {
					INumber amount = pi.price.subtract(TNumbersFactory.createNumber("0.01")).multiply(pi.discounted);
					// This sums the same 0.01 remainders as totalOC.
					compensationPool = compensationPool.add(TNumbersFactory.createNumber("0.01").multiply(pi.discounted));
					DiscountValue2 dv = DiscountFactory.create(DiscountType.VALUE, amount);
					DiscountEntry de = new DiscountEntry(pi.index, pi.discounted, pi.reference, true, rule.isAllItems());
					ArrayList<DiscountEntry> dl = new ArrayList<>();
					dl.add(de);
					DiscountGroup dg = new DiscountGroup(dv, dl);
					// A quantity limit is set only in net-price mode and only when part of the
					// line is discounted, compared at four decimals.
					if (pi.discounted.round(4).compareTo(pi.quantity.round(4)) != 0 && requireNetPrice) {
						dg.setQuantityLimit(pi.discounted);
					}
					discountGroups.add(dg);
				}
				if (compensationPool.isPositive()) {
					ArrayList<DiscountEntry> dl = new ArrayList<>();
					ArrayList<PricedItem> zeroPool = new ArrayList<>();
					for (ArrayList<PricedItem> group : split.values()) {
						for (PricedItem pi : group) {
							if (pi.discounted.isZero()) {
								zeroPool.add(pi);
							}
						}
					}
					// Cheapest lines come first. Lines are added until their remaining value,
					// (price − unitDiscount − 0.01) × quantity, passes totalOC.
					Collections.sort(zeroPool, new PriceAscComparator());

					INumber compensatedTotal = TNumbersFactory.createNumber(0);
					for (PricedItem pi : zeroPool) {
						if (compensatedTotal.compareTo(totalOC) > 0) break;
						if (usedIndices.contains(pi.index) || !pi.discounted.isZero()) continue;
						dl.add(new DiscountEntry(pi.index, pi.quantity, rule.isAllItems(), pi.reference));
						compensatedTotal = compensatedTotal.add(
								pi.price.subtract(pi.unitDiscount)
										.subtract(TNumbersFactory.createNumber("0.01"))
										.multiply(pi.quantity));
						if (compensatedTotal.compareTo(totalOC) > 0) break;
					}
					// When no carrier line is found, no compensation group is created and totalOC
					// stays unplaced.
					if (dl.size() == 0 && rgr) {
						fallbackHits++;
					}
					if (dl.size() > 0) {
						DiscountValue2 dv = DiscountFactory.create(DiscountType.VALUE, totalOC);
						discountGroups.add(new DiscountGroup(dv, dl));
					}
				}
			} else {
				for (PricedItem pi : allDiscounted) {
					INumber amount = pi.price.subtract(TNumbersFactory.createNumber("0.01"))
							.multiply(pi.discounted);
					DiscountValue2 dv = DiscountFactory.create(DiscountType.VALUE, amount);
					DiscountEntry de = new DiscountEntry(pi.index, pi.discounted, rule.isAllItems(), pi.reference);
					ArrayList<DiscountEntry> dl = new ArrayList<>();
					dl.add(de);
					DiscountGroup dg = new DiscountGroup(dv, dl);
					if (pi.discounted.round(4).compareTo(pi.quantity.round(4)) != 0 && requireNetPrice) {
						dg.setQuantityLimit(pi.discounted);
					}
					discountGroups.add(dg);
				}

				// All simple lines outside the discounted set share the single totalOC value
				// group.
				ArrayList<DiscountEntry> dl = new ArrayList<>();
				for (ArrayList<PricedItem> group : simple.values()) {
					for (PricedItem pi : group) {
						if (usedIndices.contains(pi.index)) continue;
						dl.add(new DiscountEntry(pi.index, pi.quantity, rule.isAllItems(), pi.reference));
					}
				}
				if (dl.size() <= 0) {
					ArrayList<DiscountEntry> freeEntries = new ArrayList<>();
					ArrayList<PricedItem> zeroPool = new ArrayList<>();
					for (ArrayList<PricedItem> group : split.values()) {
						for (PricedItem pi : group) {
							zeroPool.add(pi);
						}
					}
					Collections.sort(zeroPool, new PriceAscComparator());

					INumber compensatedTotal = TNumbersFactory.createNumber(0);
					for (PricedItem pi : zeroPool) {
						if (compensatedTotal.compareTo(totalOC) > 0) break;
						if (usedIndices.contains(pi.index) || !pi.discounted.isZero()) continue;
						freeEntries.add(new DiscountEntry(pi.index, pi.quantity, rule.isAllItems(), pi.reference));
						compensatedTotal = compensatedTotal.add(
								pi.price.subtract(pi.unitDiscount)
										.subtract(TNumbersFactory.createNumber("0.01"))
										.multiply(pi.quantity));
						if (compensatedTotal.compareTo(totalOC) > 0) break;
					}
					// The second pass drops the used-index and zero-discount conditions. It takes
					// any split line that is not fully discounted.
					if (freeEntries.size() == 0) {
						INumber fallbackTotal = TNumbersFactory.createNumber(0);
						if (rgr) {
							fallbackHits++;
						}
						for (PricedItem pi : zeroPool) {
							if (fallbackTotal.compareTo(totalOC) > 0) break;
							if (pi.discounted.compareTo(pi.quantity) == 0) continue;
							freeEntries.add(new DiscountEntry(pi.index, pi.quantity, rule.isAllItems(), pi.reference));
							fallbackTotal = fallbackTotal.add(
									pi.price.subtract(pi.unitDiscount)
											.subtract(TNumbersFactory.createNumber("0.01"))
											.multiply(pi.quantity));
							if (fallbackTotal.compareTo(totalOC) > 0) break;
						}
					}
					if (freeEntries.size() > 0) {
						DiscountValue2 dv = DiscountFactory.create(DiscountType.VALUE, totalOC);
						discountGroups.add(new DiscountGroup(dv, freeEntries));
					}
				} else {
					DiscountValue2 dv = DiscountFactory.create(DiscountType.VALUE, totalOC);
					discountGroups.add(new DiscountGroup(dv, dl));
				}
			}
		} else if (discountType == 0) {
			// A partly discounted line outside net-price mode gets the rate turned into a value:
			// price × rate / 100, rounded down to 2 decimals, times the units. For example, 9.99
			// at 15 gives 1.49, and 2 units give 2.98. Other lines keep the plain rate.
			for (PricedItem pi : allDiscounted) {
				if (pi.discounted.compareTo(pi.quantity) != 0 && !requireNetPrice) {
					INumber disc = pi.price
							.multiply(rule.getTarget(pi.code).getValue())
							.divide(TNumbersFactory.HUNDRED, 2, RoundingMode.DOWN)
							.multiply(pi.discounted);
					ArrayList<DiscountEntry> de = new ArrayList<>();
					de.add(new DiscountEntry(pi.index, pi.discounted, rule.isAllItems(), pi.reference));
					DiscountGroup dg = new DiscountGroup(
							DiscountFactory.create(DiscountType.VALUE, disc), de);
					if (pi.discounted.round(4).compareTo(pi.quantity.round(4)) != 0 && requireNetPrice) {
						dg.setQuantityLimit(pi.discounted);
					}
					discountGroups.add(dg);
				} else {
					INumber rate = rule.getTarget(pi.code).getValue();
					ArrayList<DiscountEntry> de = new ArrayList<>();
					de.add(new DiscountEntry(pi.index, pi.discounted, rule.isAllItems(), pi.reference));
					DiscountGroup dg = new DiscountGroup(
							DiscountFactory.create(DiscountType.RATE, rate), de);
					if (pi.discounted.round(4).compareTo(pi.quantity.round(4)) != 0 && requireNetPrice) {
						dg.setQuantityLimit(pi.discounted);
					}
					discountGroups.add(dg);
				}
			}
		} else if (discountType == 1) {
			// The target value is read as an amount per unit and multiplied by the discounted
			// units.
			for (PricedItem pi : allDiscounted) {
				INumber disc = rule.getTarget(pi.code)
						.getValue().multiply(pi.discounted);
				DiscountEntry de = new DiscountEntry(
						pi.index, pi.discounted, rule.isAllItems(), pi.reference);
				ArrayList<DiscountEntry> dl = new ArrayList<>();
				dl.add(de);
				DiscountGroup dg = new DiscountGroup(
						DiscountFactory.create(DiscountType.VALUE, disc), dl);
				if (pi.discounted.round(4).compareTo(pi.quantity.round(4)) != 0 && requireNetPrice) {
					dg.setQuantityLimit(pi.discounted);
				}
				discountGroups.add(dg);
			}
		} else if (discountType == 2) {
			// The target value is read as the new unit price. For example, price 12, new price 5
			// and 3 units give a discount of 21. Discount types other than 0, 1 and 2 add no
			// groups here.
			for (PricedItem pi : allDiscounted) {
				INumber newPrice = rule.getTarget(pi.code).getValue();
				INumber disc = pi.price.subtract(newPrice).multiply(pi.discounted);
				DiscountEntry de = new DiscountEntry(
						pi.index, pi.discounted, pi.reference, true, rule.isAllItems());
				ArrayList<DiscountEntry> dl = new ArrayList<>();
				dl.add(de);
				DiscountGroup dg = new DiscountGroup(
						DiscountFactory.create(DiscountType.VALUE, disc), dl);
				if (pi.discounted.round(4).compareTo(pi.quantity.round(4)) != 0 && requireNetPrice) {
					dg.setQuantityLimit(pi.discounted);
				}
				discountGroups.add(dg);
			}
		}

		// The result holds the discount groups, the paying-side entries, the repetition count and
		// a constant 0.
		return new DiscountResult3(discountGroups, remainingEntries, repeat, 0);
	}

	/**
	 * Order follows map insertion order and then list order within each code.
	 */
	private static ArrayList<PricedItem> collectPositive(HashMap<String, ArrayList<PricedItem>> groups) {
		ArrayList<PricedItem> result = new ArrayList<>();
		for (ArrayList<PricedItem> group : groups.values()) {
			for (PricedItem pi : group) {
				if (pi.discounted.isPositive()) result.add(pi);
			}
		}
		return result;
	}

	/**
	 * Sums (price − 0.01) × quantity over lines whose index is not in the set. It is also zero
	 * when every such line is priced at exactly 0.01.
	 */
	private static INumber sumUnselected(HashMap<String, ArrayList<PricedItem>> groups,
	                                     HashSet<Object> usedIndices) {
		INumber sum = TNumbersFactory.ZERO;
		for (ArrayList<PricedItem> group : groups.values()) {
			for (PricedItem pi : group) {
				if (usedIndices.contains(pi.index)) continue;
				sum = sum.add(pi.price
						.subtract(TNumbersFactory.createNumber("0.01"))
						.multiply(pi.quantity));
			}
		}
		return sum;
	}

	/**
	 * Leftover units are summed per code across its lines and floored by that code's target
	 * quantity. Remainders are not pooled across codes: with target 2 and remaining 3 and 2, the
	 * code gives 2.
	 */
	private static int countUnits(HashMap<String, ArrayList<PricedItem>> groups, DiscountRule rule) {
		int total = 0;
		for (Map.Entry<String, ArrayList<PricedItem>> entry : groups.entrySet()) {
			ArrayList<PricedItem> plist = entry.getValue();
			INumber perUnit = rule.getTarget(entry.getKey()).getQuantity();
			INumber sum = TNumbersFactory.ZERO;
			for (PricedItem pi : plist) {
				sum = sum.add(pi.quantity.subtract(pi.allocated));
			}
			total += sum.divideAndRemainder(perUnit)[0].asInt();
		}
		return total;
	}

	/**
	 * Raw remaining units over all codes, with no division by target quantity. asInt turns the
	 * total into an int.
	 */
	private static int totalRemaining(HashMap<String, ArrayList<PricedItem>> groups) {
		INumber total = TNumbersFactory.ZERO;
		for (Map.Entry<String, ArrayList<PricedItem>> entry : groups.entrySet()) {
			for (PricedItem pi : entry.getValue()) {
				total = total.add(pi.quantity.subtract(pi.allocated));
			}
		}
		return total.asInt();
	}

	/**
	 * Counts codes whose leftover units cover at least one target quantity, whatever their size.
	 */
	private static int countCompleteGroups(HashMap<String, ArrayList<PricedItem>> groups, DiscountRule rule) {
		int count = 0;
		for (Map.Entry<String, ArrayList<PricedItem>> entry : groups.entrySet()) {
			ArrayList<PricedItem> plist = entry.getValue();
			INumber perUnit = rule.getTarget(entry.getKey()).getQuantity();
			INumber sum = TNumbersFactory.ZERO;
			for (PricedItem pi : plist) {
				sum = sum.add(pi.quantity.subtract(pi.allocated));
			}
			if (sum.compareTo(perUnit) >= 0) count++;
		}
		return count;
	}

	/**
	 * Walks codes from the last inserted to the first and takes whole blocks until maxGroups
	 * blocks are taken. Each code's list is re-sorted by price descending in place, so the most
	 * expensive lines are used first, and later walks see that order.
	 */
	private static ArrayList<PricedItem> allocateUnits(LinkedHashMap<String, ArrayList<PricedItem>> groups,
	                                                   DiscountRule rule,
	                                                   final int maxGroups,
	                                                   boolean fromEnd) {
		ArrayList<PricedItem> allocated = new ArrayList<>();
		int allocatedGroups = 0;

		List<String> keys = new ArrayList<>();
		for (Map.Entry<String, ArrayList<PricedItem>> entry : groups.entrySet()) {
			keys.add(entry.getKey());
		}

		for (int k = keys.size() - 1; k >= 0; k--) {
			String key = keys.get(k);
			ArrayList<PricedItem> plist = groups.get(key);

			INumber total = TNumbersFactory.ZERO;
			for (PricedItem pi : plist) {
				total = total.add(pi.quantity.subtract(pi.allocated));
			}

			INumber perUnit = rule.getTarget(key).getQuantity();
			INumber perGroup = total.divideAndRemainder(perUnit)[0];
			int n = perGroup.asInt();
			if (n == 0) continue;

			int needed;
			// The last code used gives only the blocks still missing, so the total never passes
			// maxGroups.
			if (allocatedGroups + n >= maxGroups) {
				needed = maxGroups - allocatedGroups;
				allocatedGroups += needed;
			} else {
				needed = n;
				allocatedGroups += needed;
			}

			INumber target1 = TNumbersFactory.createNumber(needed).multiply(perUnit);
			Collections.sort(plist, new PriceDescComparator());
			for (PricedItem pi : plist) {
				if (pi.quantity.compareTo(pi.allocated) == 0) continue;
				PricedItem copy = pi.copy();
				INumber byNow = pi.quantity.subtract(pi.allocated);
				if (byNow.compareTo(target1) >= 0) {
					pi.allocated = pi.allocated.add(target1);
					target1 = TNumbersFactory.ZERO;
					copy.allocated = target1;
				} else {
					target1 = target1.subtract(byNow);
					pi.allocated = pi.quantity;
					copy.allocated = pi.quantity;
				}
				allocated.add(copy);
			}
			if (allocatedGroups >= maxGroups) break;
			else continue;
		}

		return allocated;
	}

	/**
	 * Takes one target quantity from each code that still has enough, walking codes from last to
	 * first. It stops after maxGroups codes. A maxGroups of 0 never matches the counter, but
	 * buildResult passes 0 only when no simple code is complete, so nothing is taken.
	 */
	private static ArrayList<PricedItem> allocateGroups(HashMap<String, ArrayList<PricedItem>> groups,
	                                                    DiscountRule rule,
	                                                    final int maxGroups) {
		ArrayList<PricedItem> allocated = new ArrayList<>();
		int allocatedGroups = 0;

		List<String> keys = new ArrayList<>();
		for (Map.Entry<String, ArrayList<PricedItem>> entry : groups.entrySet()) {
			keys.add(entry.getKey());
		}

		for (int k = keys.size() - 1; k >= 0; k--) {
			String key = keys.get(k);
			ArrayList<PricedItem> plist = groups.get(key);

			INumber tentative = TNumbersFactory.ZERO;
			for (PricedItem pi : plist) {
				tentative = tentative.add(pi.quantity.subtract(pi.allocated));
			}
			INumber perUnit = rule.getTarget(key).getQuantity();
			if (tentative.compareTo(perUnit) >= 0) {
				INumber target2 = perUnit;
				for (PricedItem pi : plist) {
					if (pi.quantity.compareTo(pi.allocated) == 0) continue;
					PricedItem copy = pi.copy();
					INumber capacity = pi.quantity.subtract(pi.allocated);
					if (capacity.compareTo(target2) >= 0) {
						pi.allocated = pi.allocated.add(target2);
						target2 = TNumbersFactory.ZERO;
						copy.allocated = target2;
					} else {
						pi.allocated = pi.allocated.add(capacity);
						target2 = target2.subtract(capacity);
						copy.allocated = capacity;
					}
					allocated.add(copy);
					// A code's block may span several lines; the walk stops once the block is
					// filled.
					if (target2.isZero()) break;
				}
				if (++allocatedGroups == maxGroups) break;
				else continue;
			}
		}

		return allocated;
	}

	/**
	 * Places amount units, raising both allocated and discounted. A first pass looks for one line
	 * whose remaining units equal amount exactly, so a single line takes everything: with amount 2
	 * and lines holding 3 and 2, the 2-unit line is chosen. Otherwise a greedy second pass fills
	 * lines in sorted order. The copy holds the line's new totals when it covers the rest of
	 * amount, and only this call's share when the line is used up.
	 */
	private static ArrayList<PricedItem> allocateRemaining(
			HashMap<String, ArrayList<PricedItem>> primary,
			HashMap<String, ArrayList<PricedItem>> fallback,
			INumber amount) {

		ArrayList<PricedItem> result = new ArrayList<>();
		ArrayList<PricedItem> pool = new ArrayList<>();

		for (ArrayList<PricedItem> g : primary.values()) pool.addAll(g);
		for (ArrayList<PricedItem> g : fallback.values()) pool.addAll(g);

		// The second sort decides the order. Collections.sort is stable, so lines the second
		// comparator ranks equal keep the price-ascending order from the first sort.
		Collections.sort(pool, new PriceAscComparator());
		Collections.sort(pool, new AmountComparator());

		INumber remaining = TNumbersFactory.createNumber(amount);

		for (PricedItem pi : pool) {
			if (pi.quantity.compareTo(pi.allocated) == 0) continue;
			PricedItem copy = pi.copy();
			if (pi.quantity.subtract(pi.allocated).compareTo(remaining) == 0) {
				pi.allocated = pi.allocated.add(remaining);
				pi.discounted = pi.discounted.add(remaining);
				remaining = TNumbersFactory.ZERO;
				copy.allocated = pi.allocated;
				copy.discounted = pi.discounted;
				result.add(copy);
			}
			if (remaining.isZero()) return result;
		}

		for (PricedItem pi : pool) {
			if (pi.quantity.compareTo(pi.allocated) == 0) continue;
			PricedItem copy = pi.copy();
			INumber needed = pi.quantity.subtract(pi.allocated);
			if (needed.compareTo(remaining) >= 0) {
				pi.allocated = pi.allocated.add(remaining);
				pi.discounted = pi.discounted.add(remaining);
				remaining = TNumbersFactory.ZERO;
				copy.allocated = pi.allocated;
				copy.discounted = pi.discounted;
			} else {
				remaining = remaining.subtract(needed);
				pi.allocated = pi.quantity;
				pi.discounted = pi.discounted.add(needed);
				copy.allocated = needed;
				copy.discounted = needed;
			}
			result.add(copy);
			if (remaining.isZero()) return result;
		}

		return result;
	}

	/**
	 * Appends to the code's list and creates it on first use. Putting an existing key again does
	 * not move it, so a LinkedHashMap keeps first-insertion order.
	 */
	private static void addToGroup(String itemCode, PricedItem pi,
	                               HashMap<String, ArrayList<PricedItem>> groups) {
		ArrayList<PricedItem> list = new ArrayList<>();
		if (groups.get(itemCode) != null) {
			list = groups.get(itemCode);
		}
		list.add(pi);
		groups.put(itemCode, list);
	}

	/**
	 * The target quantity is passed as the last constructor argument. The line's gross unit price
	 * already stands after its earlier discounts, so no unit discount is taken off it again.
	 */
	private static PricedItem fromItem(LineItem item, INumber num) {
		return new PricedItem(item.code, item.lineNo, item.quantity, item.grossPrice,
				TNumbersFactory.ZERO, item.lineId, num);
	}
}
