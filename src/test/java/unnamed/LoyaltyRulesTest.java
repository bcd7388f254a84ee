package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** The discount rules on a receipt of lines given as (code, quantity, unit price). */
class LoyaltyRulesTest {

	private static INumber n(String s) {
		return TNumbersFactory.createNumber(s);
	}

	/** An object of the interface answering from the map by method name; false, 0 or null otherwise. */
	@SuppressWarnings("unchecked")
	private static <T> T fake(Class<T> type, Map<String, Function<Object[], Object>> answers) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, args) -> {
			Function<Object[], Object> answer = answers.get(m.getName());
			if (answer != null) return answer.apply(args);
			Class<?> r = m.getReturnType();
			return r == boolean.class ? false : r == int.class ? 0 : null;
		});
	}

	private static Function<Object[], Object> is(Object value) {
		return args -> value;
	}

	/** A receipt of the given lines {code, quantity, price}; every line may be discounted. */
	private static Basket basket(List<Object> applied, String[]... lines) {
		Map<String, Function<Object[], Object>> a = new HashMap<>();
		Function<Integer, String[]> line = i -> lines[i];
		a.put("getItemCount", is(lines.length));
		a.put("isDiscountable", is(true));
		a.put("isDiscountAllowed", is(true));
		a.put("getHeader", args -> (ItemHeader) () -> line.apply((Integer) args[0])[0]);
		a.put("getSettings", is(DiscountMode2.VDPR_STANDARD));
		a.put("getItemCode", args -> line.apply((Integer) args[0])[0]);
		a.put("getProductCode", args -> line.apply((Integer) args[0])[0]);
		a.put("getItemUuid", args -> UUID.nameUUIDFromBytes(new byte[] { ((Integer) args[0]).byteValue() }));
		for (String m : new String[] { "getQuantity", "getAmount" })
			a.put(m, args -> n(line.apply((Integer) args[0])[1]));
		for (String m : new String[] { "getPrice", "getBasePrice", "getUnitPrice" })
			a.put(m, args -> n(line.apply((Integer) args[0])[2]));
		for (String m : new String[] { "getValue", "getNetValue", "getGrossValue", "getLineValue", "getItemValue", "getBaseValue" })
			a.put(m, args -> n(line.apply((Integer) args[0])[1]).multiply(n(line.apply((Integer) args[0])[2])).round(2));
		a.put("applyResults", args -> applied.addAll((List<?>) args[0]));
		a.put("setDiscount", args -> applied.add(args[0] + ":" + ((DiscountValue2) args[1]).getValue()));
		a.put("addVoucherOwner", args -> applied.add(args[0] + ":" + ((CreatedObjectOwner) args[1]).getValue()));
		a.put("getDeductedValue", is(TNumbersFactory.ZERO));
		return fake(Basket.class, a);
	}

	private static DiscountRule rule(Map<String, Function<Object[], Object>> a) {
		a.putIfAbsent("getRuleId", is(UUID.randomUUID()));
		a.putIfAbsent("getId", is("7"));
		a.putIfAbsent("isActiveAt", is(true));
		return fake(DiscountRule.class, a);
	}

	private static String group(DiscountGroup g) {
		StringBuilder s = new StringBuilder(g.getValue().getType() + " " + g.getValue().getValue().toStringFormatted("0.00"));
		for (DiscountEntry e : g.getEntries())
			s.append(" ").append(e.getIndex() >= 0 ? String.valueOf(e.getIndex()) : e.getCode());
		return s.toString();
	}

	@Test
	void priceRulesGiveValueAndPackageDiscountsOnTheReceipt() throws Exception {
		Map<String, Function<Object[], Object>> value = new HashMap<>();
		value.put("getRuleCategory", is(RuleCategory.PromocjaCenowa));
		value.put("getTargets", is(new ArrayList<>(List.of(new ItemTarget("A", null, null, 0, null, null, null, null)))));
		value.put("getMinItemsTotal", is(n("2")));
		value.put("getUnitDeduction", is(n("2.50")));
		Map<String, Function<Object[], Object>> pack = new HashMap<>();
		pack.put("getRuleCategory", is(RuleCategory.PromocjaCenowaPakietowa));
		pack.put("getTargets", is(new ArrayList<>(List.of(new ItemTarget("B", null, null, 0, null, null, null, null)))));
		pack.put("getGroupSize", is(3));
		pack.put("getGroupCount", is(1));
		pack.put("getMode", is(1));
		pack.put("getUnitDeduction", is(n("1.00")));
		LoyaltyService service = fake(LoyaltyService.class, Map.of("getPriceRules", is(new DiscountRule[] { rule(value), rule(pack) })));
		List<Object> applied = new ArrayList<>();

		PriceRuleDiscount discount = new PriceRuleDiscount(new AppLogger("test"), service, null, true, false, null, null, null);
		// a line of goods the rule does not name keeps its price
		discount.applyDiscount(basket(applied, new String[] { "A", "3", "10.00" }, new String[] { "C", "1", "10.00" }), false);
		assertEquals(1, applied.size());
		assertEquals("VALUE 22.50 A", group((DiscountGroup) applied.get(0)));

		// 7 units in packages of 3: two packages, one unit each at 5.00 - 1.00
		applied.clear();
		discount.applyDiscount(basket(applied, new String[] { "B", "7", "5.00" }), false);
		assertEquals(1, applied.size());
		assertEquals("VALUE 8.00 B", group((DiscountGroup) applied.get(0)));

		// below the minimum number of items the value rule gives nothing
		applied.clear();
		discount.applyDiscount(basket(applied, new String[] { "A", "1", "10.00" }), false);
		assertEquals(0, applied.size());
	}

	@Test
	void quantityRuleSpendsPointsPerUnitUpToTheLimit() {
		Map<String, Function<Object[], Object>> a = new HashMap<>();
		a.put("getMode", is(1));
		a.put("getRuleValue", is(n("2.00")));
		a.put("getPointsLimit", is(n("5")));
		a.put("getName", is("Rabat od ilości"));
		DiscountRule rule = rule(a);
		AppLogger log = new AppLogger("test");
		assertTrue(RuleFacade.isRuleApplicableAlt(rule, log));

		DiscountResult3 result = RuleFacade.processRuleAlt(rule, basket(new ArrayList<>(), new String[] { "A", "2", "10.00" },
				new String[] { "B", "1", "5.00" }), new DiscountFilter(), false, new DiscountContext2(), log);
		// 2 units x 2.00 on the first line, then only the 1.00 left of the limit of 5 on the second
		assertEquals(2, result.getItems().size());
		assertEquals("VALUE 4.00 0", group(result.getItems().get(0)));
		assertEquals("VALUE 1.00 1", group(result.getItems().get(1)));

		a.put("getPointsLimit", is(null));
		assertFalse(RuleFacade.isRuleApplicableAlt(rule(a), log));
	}

	@Test
	void pointsRuleSpreadsTheValueAndCountsPoints() {
		Map<String, Function<Object[], Object>> a = new HashMap<>();
		a.put("getRuleValue", is(n("20.00")));
		a.put("getPointsNumerator", is(n("1")));
		a.put("getPointsDenominator", is(n("10")));
		DiscountRule rule = rule(a);
		Basket basket = basket(new ArrayList<>(), new String[] { "A", "2", "10.00" }, new String[] { "B", "1", "5.00" });
		DiscountContext context = new DiscountContext(n("12.50"), n("100"));

		DiscountResult3 result = RuleFacade.runRule(rule, context, basket, new DiscountFilter(), new AppLogger("test"));
		assertEquals(0, result.getPoints().compareTo(n("1")));
		assertEquals("VALUE 10.00 0", group(result.getItems().get(0)));
		assertEquals("VALUE 2.50 1", group(result.getItems().get(1)));

		// a receipt below the rule's value gives no discount
		a.put("getRuleValue", is(n("30.00")));
		assertNull(RuleFacade.runRule(rule(a), context, basket, new DiscountFilter(), new AppLogger("test")));
	}

	@Test
	void thresholdRuleDiscountsWholeStepsOfItsProducts() throws Exception {
		Map<String, Function<Object[], Object>> a = new HashMap<>();
		a.put("getKey", is("K"));
		a.put("getThreshold", is(n("0")));
		a.put("getTargets", is(new ArrayList<>()));
		a.put("getPriceType", is(1));
		a.put("getUnitType", is(1));
		a.put("isUseCodes", is(true));
		a.put("getCodes", is(java.util.Set.of("A")));
		java.util.HashSet<String> cards = new java.util.HashSet<>(List.of("PK"));
		assertFalse(DiscountRuleCalculator.isRuleApplicable(rule(a), new AppLogger("test"), cards));

		a.put("getTargets", is(new ArrayList<>(List.of(new ItemTarget("A", null, null, 1, null, n("2.00"), n("3"), null)))));
		DiscountRule rule = rule(a);
		assertTrue(DiscountRuleCalculator.isRuleApplicable(rule, new AppLogger("test"), cards));
		// 7 units in steps of 3: 6 units at 2.00 off each
		DiscountResult3 result = DiscountRuleCalculator.calculateDiscount(rule, basket(new ArrayList<>(), new String[] { "A", "7", "10.00" },
				new String[] { "B", "1", "4.00" }), new DiscountFilter(), false, new AppLogger("test"), null);
		assertEquals(1, result.getItems().size());
		assertEquals("VALUE 12.00 0", group(result.getItems().get(0)));
		assertEquals(0, result.getItems().get(0).getQuantityLimit().compareTo(n("6")));
		assertEquals(2, result.getMultiplier());
	}

	@Test
	void mPlatformCardGivesTheCustomersRateOrSaysWhyNot() throws Exception {
		Customer known = new Customer();
		known.setDiscountRate(n("5"));
		LoyaltyService service = fake(LoyaltyService.class, Map.of("findCustomer", args -> {
			if (((Customer3) args[0]).getCode().equals("1001")) return known;
			throw new RuntimeException(new CustomerApplyException("Nieznana karta klienta"));
		}));
		MPlatformLoyaltyService mplatform = new MPlatformLoyaltyService(null, service, null, null, new ProgramConfig("99"), true, false,
				new AppLogger("test"), 7, true, null);

		Discount discount = mplatform.createDiscountForCard("991001", false);
		assertTrue(discount.isCardPresent());
		assertEquals("1001", discount.getCardNumber());
		List<Object> applied = new ArrayList<>();
		discount.onBasketChanged(basket(applied, new String[] { "A", "1", "10.00" }));
		assertEquals(List.of("0:5"), applied);

		Discount refused = mplatform.createDiscountForCard("2002", false);
		assertFalse(refused.isCardPresent());
		assertTrue(refused.getCardNumber().contains("Nieznana karta klienta"));
	}

	@Test
	void pointsCouponsTakeTheLinesDiscountInTheirOrder() throws Exception {
		DiscountRule rule = rule(new HashMap<>());
		Basket basket = basket(new ArrayList<>(), new String[] { "A", "1", "40.00" }, new String[] { "B", "1", "80.00" });
		DiscountTarget first = new DiscountTarget(new LoyaltyTransaction2("K1", "1", n("10.00"), null, null, ""), n("10.00"));
		DiscountTarget second = new DiscountTarget(new LoyaltyTransaction2("K2", "2", n("2.00"), null, null, ""), n("2.00"));
		RecalcResult result = DiscountAllocator2.allocateDiscount(basket, new DiscountFilter(), new DiscountTarget[] { first, second }, rule,
				false, new AppLogger("test"));
		// the lines offer 4.00 and 8.00: the first coupon takes 4.00 and 6.00, the second the 2.00 left
		assertEquals(RecalcStatus.PRZELICZONO, result.getStatus());
		assertEquals("10.00 OK 2.00 OK", first.getUsedAmount() + " " + first.getStatus() + " " + second.getUsedAmount() + " " + second.getStatus());

		// coupons of no value take nothing
		DiscountTarget none = new DiscountTarget(new LoyaltyTransaction2("K3", "3", n("0"), null, null, ""), n("0"));
		assertEquals(RecalcStatus.PRZELICZONO, DiscountAllocator2.allocateDiscount(basket, new DiscountFilter(), new DiscountTarget[] { none },
				rule, false, new AppLogger("test")).getStatus());
		assertNull(none.getStatus());
	}

	@Test
	void aPurchaseEarnsTheVoucherOfItsThresholdWhichIsSpentOverTheLines() {
		Map<String, Function<Object[], Object>> a = new HashMap<>();
		a.put("getHeader", is(new DocumentHeader(1)));
		a.put("getThreshold", is(n("100")));
		a.put("getAmount", is(n("10")));
		a.put("getSecondThreshold", is(n("300")));
		a.put("getSecondAmount", is(n("25")));
		a.put("getRuleCategory", is(RuleCategory.Regula_BonKwotowyEmisja));
		DiscountRule rule = rule(a);
		assertEquals(0, VoucherHelper.createVoucher(rule, basket(new ArrayList<>(), new String[] { "A", "1", "350.00" }), "").getVoucher()
				.getAmount().compareTo(n("25")));
		assertNull(VoucherHelper.createVoucher(rule, basket(new ArrayList<>(), new String[] { "A", "1", "90.00" }), "").getVoucher());
		Voucher voucher = (Voucher) VoucherHelper.createVoucher(rule, basket(new ArrayList<>(), new String[] { "A", "1", "150.00" }), "").getVoucher();
		assertEquals(0, voucher.getValue().compareTo(n("10")));

		// a 30.00 voucher over lines of 20.00 and 15.00
		a.put("getThreshold", is(n("0")));
		voucher = (Voucher) VoucherFactory.createVoucherOption(VoucherType.bon, n("30.00"), "B1", "", "", null);
		List<Object> applied = new ArrayList<>();
		VoucherUseResult used = VoucherHelper.applyVoucherToItems(rule(a), voucher, basket(applied, new String[] { "A", "1", "20.00" },
				new String[] { "B", "1", "15.00" }));
		assertEquals(0, used.getUsed().compareTo(n("30.00")));
		assertEquals(List.of("0:20.00", "1:10.00"), applied);
		a.put("getThreshold", is(n("100")));
		assertEquals("Próg wartości paragonu pozwalający na wykorzystanie bonu nie został przekroczony.",
				VoucherHelper.applyVoucherToItems(rule(a), voucher, basket(applied, new String[] { "A", "1", "20.00" })).getMessage());
	}
}
