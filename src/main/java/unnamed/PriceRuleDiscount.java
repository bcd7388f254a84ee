package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Discount driver that applies the service's price rules, then customer, document or group
 * discounts per line.
 */
public class PriceRuleDiscount extends AbstractDiscount implements Discount {

	protected RuleSet     ruleSet     = null;
	protected boolean    applyOnSale = true;

	private DiscountRule priceRules[] = null;
	private String       customerFilter = null;

	private Settings    settings  = null;
	/** The vouchers the basket earned when its rules were last applied. */
	private final ArrayList vouchers = new ArrayList();
	/** The vouchers the sales of this till issued, each until it is given for a sale. */
	static final VoucherRegistry VOUCHERS = new VoucherTransactionRegistry(null);
	/** The voucher given for the next sale. */
	private static Voucher nextVoucher;
	/** The voucher this receipt spends over its lines, taken from the next sale's when the receipt is made. */
	private final Voucher spent = takeVoucher();

	/**
	 * Konstruktor.
	 * 
	 * @param logger - uchwyt rejestratora zdarzeń
	 * @param service - interfejs systemu lojalnościowego
	 * @param items - elementy dokumentu
	 * @param active - sterownik rabatów jest aktywny
	 * @param discountCard - dokument z kartą rabatową
	 * @param error - komunikat błędu
	 * @param ruleSet - zestaw reguł rabatowych, do których odwołuje się sterownik
	 * @param settings - odwołanie do konfiguracji
	 */
	public PriceRuleDiscount(final AppLogger logger, final LoyaltyService service, final DiscountItem items[], final boolean active, final boolean discountCard, final Exception error, final RuleSet ruleSet, final Settings settings) {
		super(null, logger, service, null, items, active, discountCard, error, null);
		this.ruleSet = ruleSet;
		// The rules are fetched once here, and every collectRules call iterates this same array.
		this.priceRules = service.getPriceRules();
		this.settings = settings;
	}

	
	/**
	 * Konstruktor.
	 * 
	 * @param customer - odwołanie do klienta
	 * @param percent - stały rabat klienta
	 * @param ruleSet - zestaw reguł rabatowych, do których odwołuje się sterownik
	 * @param logger - uchwyt rejestratora zdarzeń
	 * @param service - interfejs systemu lojalnościowego
	 * @param items - elementy dokumentu
	 * @param active - sterownik rabatów jest aktywny
	 * @param discountCard - dokument z kartą rabatową
	 * @param printerStub - flaga przekazywana do konstruktora bazowego
	 * @param testMode - flaga trybu testowego
	 * @param error - komunikat błędu
	 * @param settings - odwołanie do konfiguracji
	 */
	public PriceRuleDiscount(final Customer3 customer, final INumber percent, final RuleSet ruleSet, final AppLogger logger, final LoyaltyService service, final DiscountItem items[], final boolean active, final boolean discountCard, final boolean printerStub, final boolean testMode, final Exception error, final Settings settings) {
		this(logger, service, items, active, printerStub, error, ruleSet, settings);
		this.testMode = testMode;
		this.customer = customer;
		// zapisz rabat klienta
		DiscountSource rDetails = DiscountSource.NOT_DEFINED;
		// Only a positive percent is recorded as a customer discount reason. Zero still creates a
		// RATE discount with NOT_DEFINED.
		if (percent.isPositive()) rDetails = DiscountSource.RABAT_KONTRAHENTA;
		this.customerDiscount = DiscountFactory.createWithDetails(DiscountType.RATE, percent, rDetails);
	}


	/** The vouchers the basket earned. */
	@Override
	public Option[] getRewardOptions() {
		return (Option[]) vouchers.toArray(new Option[vouchers.size()]);
	}


	public void applyDiscount(final Basket basket, final boolean dryRun) throws ItemAccessException {
		// An empty basket returns before previous results and promotion marks are cleared.
		if (basket.getItemCount() == 0) return;
		basket.clearDiscountResults();
		basket.clearPromotionMarks();
		// przygotuj filtr
		final DiscountFilter filter = new DiscountFilter();
		// The filter maps basket index to product id, so indexes must not shift while rules run.
		for (int i = 0; i < basket.getItemCount(); i++) {
			filter.put(i, basket.getProductId(i));
		}
		// anuluj poprzednio naliczone rabaty
		if (this.discountApplied) {
			basket.setLocked(true);
			for (int i = 0; i < basket.getItemCount(); i++) {
				if (basket.isCancelled(i) == false) {
					basket.removeDiscount(i);
				}
			}
			basket.setLocked(false);
			if (basket.isChanged()) {
				basket.refresh(true);
			}
		}
		// oblicz rabaty
		final ArrayList allResults = new ArrayList();
		// Rule results go in before the retail pass, which skips lines the basket then reports as
		// promotional.
		basket.applyResults(collectRules(basket, dryRun, filter));
		// nałóż upust detaliczny, jeśli dotyczy
		if (applyOnSale) applyRetailDiscount(basket);
		// zaznacz, że klucz rabatowy obecny w koszyku
		this.discountApplied = true;
	}


	private void applyRetailDiscount(final Basket basket) throws ItemAccessException {
		boolean rValue = false;
		boolean wValue = false;
		boolean rRate = false;
		boolean wRate = false;
		// Only a positive document discount sets a flag. Its type picks value or rate, and
		// discount or markup.
		if (this.documentDiscount.getValue().isPositive()) {
			if (this.documentDiscount.getType() == DiscountType.VALUE) rValue = true;
			else if (this.documentDiscount.getType() == DiscountType.MARKUP_VALUE) wValue = true;
			else if (this.documentDiscount.getType() == DiscountType.RATE) rRate = true;
			else if (this.documentDiscount.getType() == DiscountType.MARKUP_RATE) wRate = true;
		}
		final ArrayList lItems1 = new ArrayList();
		final ArrayList lItems2 = new ArrayList();
		// rabaty na pozycje
		for (int i = 0; i < basket.getItemCount(); i++) {
			// pomiń wykluczone pozycje
			if (basket.isCancelled(i) || basket.isPromotional(i) || basket.isPackage(i) || basket.isExcludedFromDiscounts(i) || basket.isManualPrice(i)) continue;
			// The rate branches below require isDiscountAllowed. The value split accepts either
			// flag.
			final boolean lRValue = basket.isDiscountAllowed(i);
			final boolean lRRate = basket.isValueDiscountAllowed(i);
			if (lRValue || lRRate) {
				try {
					INumber cRate = TNumbersFactory.ZERO;
					// The per-line customer rate counts only with a non-empty customer code and no
					// block.
					if (this.customer != null && this.customer.getCode().length() > 0 && this.customerDiscountBlocked == false) {
						cRate = basket.getCustomerRate(i);
					}
					final DiscountValue2 pricerule = this.groupDiscounts.get(basket.getDiscountGroup(i));

					// Priority order: customer discount (plus line rate), line customer rate,
					// document rate, document markup rate, group markup rate, group rate, and
					// finally the document value split.
					if (this.customer != null && this.customer.getCode().length() > 0 && this.customerDiscountBlocked == false && this.customerDiscount.getValue().isPositive()) {
						if (cRate.isPositive()) {
							INumber summary = this.customerDiscount.getValue().add(cRate);
							// The combined rate is capped, e.g. 60 + 45 = 105 becomes 99.99.
							// Exactly 100 is capped too.
							if (summary.compareTo(TNumbersFactory.HUNDRED) >= 0) {
								summary = TNumbersFactory.createNumber("99.99");
							}
							basket.setDiscount(i, DiscountFactory.create(DiscountType.RATE, summary));
						} else {
							basket.setDiscount(i, this.customerDiscount);
						}
					} else if (this.customer != null && this.customer.getCode().length() > 0 && this.customerDiscountBlocked == false && basket.getCustomerRate(i).isPositive()) {
						basket.setDiscount(i, DiscountFactory.create(DiscountType.RATE, basket.getCustomerRate(i)));
					} else if (rRate && lRValue) {
						basket.setDiscount(i, this.documentDiscount);
					} else if (wRate && lRValue) {
						basket.setDiscount(i, this.documentDiscount);
					} else if (pricerule != null && pricerule.getType() == DiscountType.MARKUP_RATE && pricerule.getValue().isPositive() && lRValue) {
						basket.setDiscount(i, pricerule);
					} else if (pricerule != null && pricerule.getType() == DiscountType.RATE && pricerule.getValue().isPositive() && lRValue) {
						basket.setDiscount(i, pricerule);
					} else if (rValue || wValue) {
						if (lRValue || lRRate) {
							LineItem item = new LineItem(basket.getHeader(i).getCode(), i, basket.getProductId(i), basket.getPrice(i), basket.getBasePrice(i), basket.getQuantity(i), basket.getValue(i), basket.getName(i), basket.getVatGroup(i), basket.getDiscountValue(i), basket.getMarkupValue(i), false);
							// Lines still at base price go to lItems1, repriced lines to lItems2,
							// and both are passed to the allocation.
							if (basket.getPrice(i).compareTo(basket.getBasePrice(i)) == 0) {
								lItems1.add(item);
							} else {
								lItems2.add(item);
							}
						}
					}
				} catch (ItemAccessException ex) {
					// A failing line is logged, and the loop continues with the next one.
					this.logger.log(Level.SEVERE, ex.getMessage(), ex);
				}
			}
		}
		// rozłóż rabat lub narzut wartościowy
		if (rValue) {
			AllocationCheck.distributeDiscount(basket, this.documentDiscount.getValue(), lItems1, lItems2, true);
		} else if (wValue) {
			// The markup value is negated before it is distributed.
			AllocationCheck.distributeMarkup(basket, this.documentDiscount.getValue().negate(), lItems1, lItems2);
		}
	}


	/**
	 * Zbiera wyniki zastosowania aktywnych reguł rabatowych do koszyka.
	 * 
	 * @param basket - koszyk
	 * @param dryRun - tryb próbny
	 * @param filter - filtr pozycji koszyka
	 * @return lista wyników zastosowania reguł rabatowych
	 * @throws ItemAccessException
	 */
	public ArrayList collectRules(final Basket basket, final boolean dryRun, final DiscountFilter filter) throws ItemAccessException {
		boolean rCustomer = false;
		String selGroup = null;
		final ArrayList allResults = new ArrayList();
		vouchers.clear();
		for (final DiscountRule rule : priceRules) {
			// Rules not active at the current time are skipped.
			if (rule.isActiveAt(DateFormatter.now()) == false) continue;
			selGroup = null;
			// sprawdź kontekst sprzedaży, czy pasuje do danych rabatu
			String customer = basket.getCustomerCode();
			if (customer != null && customer.length() > 0) rCustomer = true;
			if (this.matchesPattern(rule, customer, rCustomer) == false) continue;
			// sprawdź reguły rabatowe
			DiscountResult3 discount = null;
             
			// rozpoznaj rodzaj reguly
			switch (rule.getRuleCategory()) {
                case PromocjaCenowaPakietowa: {
                    /* Promocja cenowa pakietowa */
                    discount = QuantityDiscountCalculator.calculateQuantityDiscount(rule, basket, filter, this.logger);
                    break;
                }
                case PromocjaCenowa: {
                    // Promocja cenowa - sztuki
                    discount = ValueDiscountCalculator.calculateValueDiscount(rule, basket, filter, this.logger);
                    break;
                }
                case Regula_Spot: {
                    // the rule's key among the receipt's codes (or the customer's card)
                    java.util.HashSet codes = new java.util.HashSet();
                    codes.add(customer);
                    for (int i = 0; i < basket.getItemCount(); i++) codes.add(basket.getProductCode(i));
                    if (DiscountRuleCalculator.isRuleApplicable(rule, this.logger, codes))
                        discount = DiscountRuleCalculator.calculateDiscount(rule, basket, filter, false, this.logger, null);
                    break;
                }
                case Regula_RabatOdIlosciTow: {
                    if (RuleFacade.isRuleApplicableAlt(rule, this.logger))
                        discount = RuleFacade.processRuleAlt(rule, basket, filter, false, new DiscountContext2(), this.logger);
                    break;
                }
                case Regula_RabatZaPunkty: {
                    // the rule's amount, paid for with the points of the customer's card
                    DiscountContext context = new DiscountContext(rule.getAmount(), this.loyaltyService.getPoints(null));
                    discount = RuleFacade.runRule(rule, context, basket, filter, this.logger);
                    if (context.isPointsExceeded() || discount != null && discount.getPoints().compareTo(context.getAvailablePoints()) > 0) {
                        this.logger.log(Level.WARNING, "Za mało punktów na karcie dla reguły " + rule.getName() + ": " + context.getAvailablePoints().toStringFormatted("0"));
                        discount = null;
                    }
                    break;
                }
                case Regula_TowaryGratis: {
                    if (DiscountRuleCalculator2.validateRule(rule, this.logger))
                        discount = DiscountRuleCalculator2.applyRule(rule, basket, filter, false, this.logger, null);
                    break;
                }
                case Regula_BonKwotowyEmisja: {
                    VoucherResult voucher = VoucherHelper.createVoucher(rule, basket, "");
                    if (voucher.getVoucher() != null) vouchers.add(voucher.getVoucher());
                    if (spent != null) VoucherHelper.applyVoucherToItems(rule, spent, basket);
                    break;
                }
                default: {
                    break;
                }
            }
			// zastosuj rabaty zgodnie z wynikiem uruchomienia reguły
			if (discount != null && discount.getItems().size() > 0) {
				allResults.addAll(RuleResultApplier.apply(discount, basket, dryRun, rule, filter));
			}
		}
		// zwróć wyniki
		return allResults;
	}


	/**
	 * No patterns, an empty pattern or "*" match every basket, even one without a customer. "AB*"
	 * matches codes starting with "AB", and every "*" is removed before the prefix test. A
	 * same-length pattern containing "?" compares only the characters before its first "?", e.g.
	 * "12?4" matches "1299".
	 */
	private boolean matchesPattern(final DiscountRule rule, final String customer, final boolean rCustomer) {

		if (rule.getCustomerPatterns() == null || rule.getCustomerPatterns().length == 0) return true;
		final String[] patterns = rule.getCustomerPatterns();
		try {
			for (final String pattern : patterns) {
				if (pattern.length() == 0) return true;
				if (pattern.equalsIgnoreCase("*")) return true;
				if (customer != null) {
					if (pattern.endsWith("*")) {
						final String prefix = pattern.replace("*", "");
						if (customer.length() > 0 && customer.startsWith(prefix)) return true;
					} else if (customer.length() == pattern.length()) {
						final int index = pattern.indexOf("?");
						if (index != -1) {
							final String left = customer.substring(0, index);
							final String right = pattern.substring(0, index);
							if (right.equals(left)) return true;
						}
					}
				}
			}
		} catch (final Exception ex) {
			// An exception is printed and counts as no match.
			ex.printStackTrace();
		}
		return false;
	}


	@Override
	public void onBasketChanged(final Basket basket) throws ItemAccessException {
		// Always a full, non-dry recalculation of the whole basket.
		this.applyDiscount(basket, false);
	}


	@Override
	public List filterItems(Filter filter) {
		return new ArrayList();
	}


	@Override
	public void onItemsChanged(Basket basket, int[] signatures) throws ItemAccessException {
		// Redoes the whole basket; signatures are not consulted.
		this.applyDiscount(basket, false);
	}


	@Override
	public AwardInfo getAwardInfo(DocumentHeader header, Event event) {
		return null;
	}


	@Override
	public LoyaltyProgram getLoyaltyProgram() {
		// A new program object is returned on every call.
		return new LoyaltyXmlProgram(this.customer, this.cardNumber, this.loyaltyService);
	}


	@Override
	public void transactionVerify(Event event, EventListener listener) {}


	@Override
	public DiscountResult2 calculateDiscount(Basket basket) {
		// The dry run still marks discounts as applied. The result is true only when no
		// ItemAccessException occurred.
		try {
			this.applyDiscount(basket, true);
			return new EmptyDiscount(true, false, "");
		} catch (ItemAccessException ex) {
			ex.printStackTrace();
			return new EmptyDiscount(false, false, "");
		}
	}


	@Override
	public void removeDiscounts(Basket basket) throws ItemAccessException {
		// usuń rabaty z pozycji
		for (int i = 0; i < basket.getItemCount(); i++) {
			// Cancelled lines are skipped. Unlike applyDiscount, the basket is neither locked nor
			// refreshed here.
			if (basket.isCancelled(i) == false) {
				basket.removeDiscount(i);
			}
		}
		this.discountApplied = false;
	}


	@Override
	public Option[] getExtraOptions() {
        ArrayList options = new ArrayList();
        return (Option[]) options.toArray(new Option[options.size()]);
	}


	/** Takes the voucher of that code out of the registry for the next sale; a code spent or unknown is refused. */
	static synchronized void giveVoucher(String code) throws TransactionNotFoundException {
		if (nextVoucher != null) throw new IllegalStateException("Bon już przypisany do następnej sprzedaży");
		nextVoucher = (Voucher) VOUCHERS.redeemVoucher(code);
	}

	private static synchronized Voucher takeVoucher() {
		Voucher voucher = nextVoucher;
		nextVoucher = null;
		return voucher;
	}

	/** Menu command: asks the cashier for the code of a voucher the customer spends at the next sale. */
	static void giveVoucher(BaseMainAppFrame frame) {
		String code = javax.swing.JOptionPane.showInputDialog(frame, "Kod bonu:", "Bon do wykorzystania", javax.swing.JOptionPane.QUESTION_MESSAGE);
		if (code == null) return;
		try {
			giveVoucher(code.trim());
			frame.showInfoMessage("Bon do wykorzystania", "Bon " + code.trim() + " przypisany do sprzedaży");
		} catch (TransactionNotFoundException ex) {
			frame.showError("Bon do wykorzystania", ex.getMessage());
		} catch (IllegalStateException ex) {
			frame.showError("Bon do wykorzystania", ex.getMessage());
		}
	}
}
