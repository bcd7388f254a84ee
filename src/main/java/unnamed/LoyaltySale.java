package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.pos72db.ProductGroup;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.RoundingMode;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * The loyalty programme of [Loyalty] Program in a sale of this till. The customer's card is read
 * before the sale (Kasjer, "Karta klienta") and kept for it; while the receipt is open the card's
 * discount and, with [SPAR] hostname set, the SPAR price engine's promotions are put on it; when the
 * receipt is closed its transaction goes to the programme (PAYBACK transactionVerify, Polskie
 * ePłatności awardPoints) and the points and coupons are printed after it. The receipt is shown to
 * PAYBACK as an Event with the card and the amounts of the sale.
 */
public class LoyaltySale extends LoyaltyTransInfoAdapter {

	private static String nextCard;
	private static Discount nextDiscount;
	private static INumber nextPointsPayment;
	/** The points of the PC-Loyalty card read for the next sale, for its discount rules. */
	private static INumber nextCardPoints = TNumbersFactory.ZERO;

	private final Receipt2 receipt;
	private final String card;
	private final Discount discount;
	/** The reference of the points payment booked at PAYBACK for this sale, null without one. */
	private String redemption;

	private LoyaltySale(TransactionSource source, Receipt2 receipt, String card, Discount discount) {
		super(source);
		this.receipt = receipt;
		this.card = card;
		this.discount = discount;
	}

	/** True when [Loyalty] Program names a programme, or PC-Loyalty is set, that takes the customer's card. */
	static boolean takesCards() {
		return AppLauncher.getLoyaltySystem() != null || AppLauncher.getLoyaltyProvider() != null || AppLauncher.getPepLoyalty() != null
				|| AppLauncher.getLoyaltyClient() != null;
	}

	/**
	 * Reads the card into the programme and keeps it, with the programme's answer, for the next sale;
	 * null when the programme answers nothing for a card (Polskie ePłatności books it at the sale's end).
	 */
	static synchronized Discount readCard(String number) {
		LoyaltySystem system = AppLauncher.getLoyaltySystem();
		LoyaltyProvider provider = AppLauncher.getLoyaltyProvider();
		Discount discount = system != null ? system.loadCard(number, true)
				: provider != null ? provider.createDiscountForCard(number, false) : null;
		boolean present = discount == null || discount.isCardPresent();
		nextCard = present ? number : null;
		nextDiscount = present ? discount : null;
		nextPointsPayment = null;
		return discount;
	}

	/**
	 * Reads the card at PC-Loyalty, when no other programme takes it, and keeps its points for the
	 * discount rules of the next sale; null when PC-Loyalty does not read it here.
	 */
	static synchronized CardReadResult readPcLoyaltyCard(String number) {
		PcLoyaltyClient client = AppLauncher.getLoyaltyClient();
		if (client == null || AppLauncher.getLoyaltySystem() != null || AppLauncher.getLoyaltyProvider() != null
				|| AppLauncher.getPepLoyalty() != null) {
			return null;
		}
		CardReadResult result = client.readCard(number);
		nextCardPoints = result.getPoints() == null ? TNumbersFactory.ZERO : TNumbersFactory.createNumber(result.getPoints());
		return result;
	}

	/** The points of the card read for the next sale, zero without one; the sale takes them. */
	static synchronized INumber takeCardPoints() {
		INumber points = nextCardPoints;
		nextCardPoints = TNumbersFactory.ZERO;
		return points;
	}

	/** The amount the customer pays with the points of the card read for the next sale. */
	static synchronized void payWithPoints(INumber amount) {
		nextPointsPayment = amount;
	}

	/**
	 * Starts the loyalty part of the receipt, whose positions are all on it: takes the card read for
	 * it and puts the card's discount, the points payment given for it and the SPAR promotions on it.
	 * Null when no transaction is to be booked at a programme.
	 */
	static LoyaltySale open(Receipt2 receipt) throws LoyaltyPositionException {
		String card;
		Discount discount;
		INumber points;
		synchronized (LoyaltySale.class) {
			card = nextCard;
			discount = nextDiscount;
			points = nextPointsPayment;
			nextCard = null;
			nextDiscount = null;
			nextPointsPayment = null;
		}
		if (discount != null && discount.getDiscountValue().getType() != DiscountType.NONE) {
			receipt.addDiscount(discount.getDiscountValue().getType(), discount.getDiscountValue().getValue(),
					DiscountSource.RABAT_KONTRAHENTA);
		}
		TransactionSource source = new TransactionSource(receipt);
		SparLoyalty spar = AppLauncher.getSparLoyalty();
		if (spar != null) {
			INumber promotions = sparDiscount(spar, source);
			if (!promotions.isZero()) {
				receipt.addDiscount(DiscountType.VALUE, promotions, DiscountSource.NOT_DEFINED);
			}
		}
		if (!(discount instanceof LoyaltySaleHandler) && (card == null || AppLauncher.getPepLoyalty() == null)) {
			return null;
		}
		LoyaltySale sale = new LoyaltySale(source, receipt, card, discount);
		if (points != null && discount instanceof LoyaltySaleHandler) {
			sale.redeem(points);
		}
		return sale;
	}

	/**
	 * Pays the amount with the card's points: PAYBACK checks it against its limits and the card's
	 * balance, the redemption is booked at the service and the amount goes on the receipt's first
	 * non-cash payment form. A refusal is shown and the sale goes on without it.
	 */
	private void redeem(INumber amount) {
		PaybackLoyalty payback = (PaybackLoyalty) AppLauncher.getLoyaltySystem();
		try {
			INumber points = payback.redeemPoints(new SaleReceiptBasket((SaleReceipt) receipt), amount,
					((LoyaltyCard) discount.getCardHolder()).getLimit());
			if (points == null) {
				return;
			}
			payback.getCardService().prepareDirectRedemption(this, card, points, amount, getReceiptId().toString(), null);
			payback.getCardService().sendDirectRedemption();
			redemption = getReceiptId().toString();
			for (int i = 0; i < receipt.getCurrencies().size(); i++) {
				Currency2 currency = receipt.getCurrencies().get(i);
				for (int f = 0; currency.isDefault() && f < currency.getPaymentFormCount(); f++) {
					PaymentForm form = currency.getPaymentForm(f);
					if (form.getType() != PaymentType2.CASH) {
						form.setAmount(form.getAmount().add(amount));
						form.commit();
						currency.commit();
						receipt.getCurrencies().recalculate();
						return;
					}
				}
			}
		} catch (Exception ex) {
			payback.getCardService().clearDirectRedemption();
			AppLauncher.showError("Płatność punktami PAYBACK", ex.getMessage());
		}
	}

	/** Gives back the points of the sale's points payment when its receipt was not saved. */
	void reverse() {
		if (redemption == null) {
			return;
		}
		try {
			((PaybackLoyalty) AppLauncher.getLoyaltySystem()).getCardService().reverseDirectRedemption(this, redemption);
		} catch (Exception ex) {
			AppLauncher.getLogger().log(Level.WARNING, "PAYBACK: zwrot punktów " + ex.getMessage(), ex);
		}
	}

	/** The discount of the SPAR promotions on the receipt's positions, as the SPAR price engine gives it. */
	static INumber sparDiscount(SparLoyalty spar, TransactionSource source) {
		INumber total = TNumbersFactory.ZERO;
		try {
			LoyaltyTransaction positions = source.getLoyaltyTransaction();
			ArrayList items = new ArrayList();
			for (int i = 0; i < positions.getItemCount(); i++) {
				items.add(new SaleLineItem(i + 1, "Stock", positions.getPositionCode(i), positions.getPositionQuantity(i), 1, 0,
						positions.getPositionPrice(i)));
			}
			for (Object item : spar.calculatePrices(UUID.randomUUID().toString(), source.getTransactionId().toString(), items).getItems()) {
				ParsedSaleItem line = (ParsedSaleItem) item;
				if (line.getExtendedDiscountAmount() != null && !line.getExtendedDiscountAmount().isZero()) {
					total = total.add(line.getExtendedDiscountAmount());
					AppLauncher.getLogger().log(Level.INFO, "SPAR: pozycja " + line.getSequenceNumber() + ", "
							+ line.getPromotionDescription() + " -" + line.getExtendedDiscountAmount().toStringFormatted("0.00"));
				}
			}
		} catch (Exception ex) {
			AppLauncher.getLogger().log(Level.WARNING, "SPAR: ceny promocyjne niedostępne: " + ex.getMessage(), ex);
		}
		return total;
	}

	/**
	 * Books the saved receipt at the programme and prints what it gives back (points, balance,
	 * coupons) after the receipt. A programme that refuses or cannot be reached is logged.
	 */
	void close() {
		List<String> lines = new ArrayList<>();
		try {
			if (discount instanceof LoyaltySaleHandler) {
				discount.transactionVerify(this, new NullSaleHandler());
				paybackLines((LoyaltySaleHandler) discount, lines);
			} else {
				pepLines(lines);
			}
		} catch (Exception ex) {
			AppLauncher.getLogger().log(Level.WARNING, "System lojalnościowy: " + ex.getMessage(), ex);
		}
		if (!lines.isEmpty()) {
			try {
				AppLauncher.getFiscalPrinter().printLines(lines.toArray(new String[0]), null);
			} catch (FiscalPrinterException ex) {
				AppLauncher.getLogger().log(Level.WARNING, "System lojalnościowy: wydruk punktów " + ex.getMessage(), ex);
			}
		}
	}

	private void paybackLines(LoyaltySaleHandler handler, List<String> lines) throws ItemAccessException {
		if (card.isEmpty()) {
			return;
		}
		AwardDetails award = handler.getAwardInfo(null, this).getAwardDetails();
		lines.add("PAYBACK karta " + card);
		lines.add((isRedemption() ? "Punkty odjęte: " : "Punkty przyznane: ") + award.getAwardedPoints().toStringFormatted("0"));
		if (!award.getNewBalance().isNegative()) {
			lines.add("Saldo punktów: " + award.getNewBalance().toStringFormatted("0"));
		}
		PaybackLoyalty payback = (PaybackLoyalty) AppLauncher.getLoyaltySystem();
		for (Object coupon : handler.getCoupons()) {
			for (Object line : payback.buildCouponPrintout((Coupon) coupon, card)) {
				if (((PrintLine) line).getType() != PrintLineType.GRAPHIC) {
					lines.add(((PrintLine) line).getText());
				}
			}
		}
	}

	private void pepLines(List<String> lines) throws LoyaltyException, LoyaltyItemException, ItemAccessException {
		LoyaltyTransaction positions = transaction.getLoyaltyTransaction();
		ProductItem[] products = new ProductItem[positions.getItemCount()];
		for (int i = 0; i < products.length; i++) {
			products[i] = new ProductItem(positions.getPositionCode(i), positions.getPositionDescription(i),
					positions.getPositionQuantity(i), positions.getPositionValue(i));
		}
		AwardPointsResult result = AppLauncher.getPepLoyalty().awardPoints(AppLauncher.getConfig().getString("PeP", "TID", ""), card,
				getDocumentDate(), getGrossTotal(), getNetTotal(), 0, Integer.parseInt(getCashierNumber()), receipt.getReceiptNumber(),
				products);
		lines.add("Karta " + result.cardNumber);
		lines.add("Punkty przyznane: " + result.pointsAwarded);
		lines.add("Saldo punktów: " + (result.pointsBeforeTrx + result.pointsAwarded));
	}

	// ----- what the sale adds to the adapter's transaction

	@Override
	public String getCardNumber() {
		return card;
	}

	@Override
	public String getReceiptNumber() {
		return receipt.getReceiptNumber();
	}

	@Override
	public INumber getTotalAmount() {
		return getGrossTotal();
	}

	@Override
	public INumber getPaidAmount() {
		return getGrossTotal().abs();
	}

	@Override
	public INumber getRoundingTotal() {
		return TNumbersFactory.ZERO;
	}

	@Override
	public CurrencyList getCurrencyList() {
		return receipt.getCurrencies();
	}

	/** The VAT of the position: its value less its net. */
	@Override
	public INumber getPositionTax(int item) {
		try {
			LoyaltyPosition position = transaction.getLoyaltyTransaction().getPosition(item);
			return position.getBaseAmount().subtract(position.product.getVatRate().netFromGross(position.getBaseAmount()).round(2));
		} catch (LoyaltyItemException | LoyaltyPositionException ex) {
			return TNumbersFactory.ZERO;
		}
	}

	/** A receipt of goods given back (its total below zero) takes their points back. */
	@Override
	public boolean isRedemption() {
		return getGrossTotal().isNegative();
	}

	/** The points of the amount given back, as PAYBACK counts them for a purchase. */
	@Override
	public INumber getPointsToAward() {
		if (!isRedemption() || !(AppLauncher.getLoyaltySystem() instanceof PaybackLoyalty)) {
			return TNumbersFactory.ZERO;
		}
		int perUnit = ((PaybackLoyalty) AppLauncher.getLoyaltySystem()).getCardService().getPointsPerUnit();
		return getGrossTotal().abs().divide(TNumbersFactory.createNumber(perUnit), 0, RoundingMode.DOWN);
	}

	/**
	 * What PAYBACK needs of the sale: the receipt's text, its number as the payment's reference,
	 * and no discount rules or product groups of its own.
	 */
	public static class Context implements PaymentContext {

		@Override
		public String format(Event receipt) {
			return receipt.getReceiptNumber() + " " + receipt.getGrossTotal().toStringFormatted("0.00");
		}

		@Override
		public String getPaymentReference(Event receipt) {
			return receipt.getReceiptNumber();
		}

		@Override
		public DiscountRule getRule(String ruleName) {
			return null;
		}

		@Override
		public ProductGroup find(int groupId) {
			return null;
		}
	}
}
