/*
 * Serves a point-of-sale front end by turning local payment-form, product and receipt data into
 * JSON payloads, and by driving card payments, coupon redemption and printer checks. Money is sent
 * as integer hundredths and weights as thousandths through the static helpers, and dates as UTC
 * ISO-8601 text. Payment forms are addressed by their index in the payment-form list, so
 * getPaymentList, findPaymentForm and runPayment depend on that list keeping its order between
 * calls. Most failures are logged and then swallowed or rethrown as plain Exceptions, which
 * @SneakyThrows lets escape without a throws clause.
 */
package unnamed;

import java.math.BigInteger;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;

import lombok.SneakyThrows;
import pl.com.galnolix.pcpos7.application.main.BarcodeSettings;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.RoundingMode;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Kontroler operacji płatniczych
 */
public class PaymentController {
	/**
	 * Used for coupon prompts, coupon-session dialogs and the card-terminal callbacks built in
	 * runPayment.
	 */
	private DialogService dialogs;
	private AppLogger logger;
	/**
	 * Handed to each TerminalCallbacks created by runPayment.
	 */
	private boolean online;

	public PaymentController(DialogService dialogs, AppLogger logger, boolean online) {
		super();
		this.dialogs = dialogs;
		this.logger = logger;
		this.online = online;
	}

	// Number conversion utilities

	protected static int toCents(INumber number) {
		// Example: 12.34 becomes 1234; digits beyond the second decimal are handled by asInt's
		// conversion.
		return toScaledInt(number, true);
	}

	protected static int toScaledInt(INumber number, boolean value) {
		// With value false the number is converted without scaling.
		return value ? number.multiply(TNumbersFactory.HUNDRED).asInt() : number.asInt();
	}

	@SuppressWarnings("unused")
	protected static INumber fromCents(int intValue, boolean divide) {
		INumber number = TNumbersFactory.createNumber(intValue);
		// fromCents(1234, true) gives 12.34 at scale 2; with divide false the integer comes back
		// as a number unchanged.
		return divide ? number.divideStd(TNumbersFactory.HUNDRED, 2) : number;
	}

	protected static int toThousandths(INumber number) {
		// Three decimals are kept: a weight of 1.5 becomes 1500.
		return number.multiply(TNumbersFactory.THOUSAND).asInt();
	}

	@SuppressWarnings("unused")
	protected static INumber fromThousandths(int intValue) {
		// Inverse of toThousandths: 1500 gives 1.500.
		return TNumbersFactory.createNumber(intValue).divideStd(TNumbersFactory.THOUSAND, 3);
	}

	@SuppressWarnings("unused")
	protected static DateTime parseIsoDate(String dateText) {
		DateTime result = null;
		try {
			// Accepts only millisecond precision with a literal Z, read as UTC; text that fails to
			// parse, null included, yields null instead of an exception.
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			result = DateFormatter.fromDate(dateFormat.parse(dateText));
		} catch (Exception e) {

		}
		return result;
	}

	protected static String formatIsoDate(DateTime dateTime) {
		// The XXX offset is printed for UTC as Z; a null DateTime formats the current time
		// instead.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return dateFormat.format(dateTime != null ? dateTime.toDate() : new Date());
	}

	/**
	 * Pobiera listę tytułów płatności
	 */
	public JsonObject getPaymentList() {
		JsonObject returnData = new JsonObject();
		JsonArray paymentList = new JsonArray();
		try {
			// A failure here is logged and the reply still carries a payments array, empty or
			// partly filled.
			PaymentNames names = loadPaymentDefinitions();

			for (int i = 0; i < names.size(); i++) {
				JsonObject payment = new JsonObject();
				payment.put("name", names.getName(i));
				// The id is the form's position, the same index findPaymentForm and runPayment
				// later parse back.
				payment.put("id", Integer.toString(i));

				switch (names.getType(i)) {
				case CARD:
					payment.put("iconType", "cc");
					break;
				case COUPON:
					payment.put("iconType", "gift");
					break;
				default:
					// The text "null" is stored, not a JSON null.
					payment.put("iconType", "null");
					break;
				}
				paymentList.add(payment);
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Błąd podczas tworzenia listy płatności", e);
		}
		returnData.put("payments", paymentList);
		return returnData;
	}

	private PaymentNames loadPaymentDefinitions() throws PosDataException {
		return new PaymentNames(new PaymentFormService(AppLauncher.localDatabase()).getPaymentForms());
	}

	/**
	 * Stronicuje listę
	 * technicznie: zwraca jej kolejny fragment, zabezpiecza indeksy tablicy
	 *
	 * @param inputList
	 * @param pageSize
	 * @param page
	 * @return podlista
	 */
	@SneakyThrows
	public List paginate(List inputList, int pageSize, int page) {
		// Pages are 1-based: page 2 with pageSize 10 starts at index 10, and on a 15-element list
		// returns indices 10 to 14.
		if (pageSize <= 0 || page <= 0) {
			throw new Exception("Niewłaściwe parametry: " + pageSize + " | " + page);
		}

		int top = (page - 1) * pageSize;
		// A null list or a start at or past the end yields a fresh empty list rather than an
		// error.
		if (inputList == null || (inputList.size() <= top)) {
			return new ArrayList<>(); // evite null
		}

		// subList is a view backed by inputList, so changes to one show in the other.
		return inputList.subList(top, Math.min(top + pageSize, inputList.size()));
	}

	/**
	 * Tworzy listę wynikową ofert w wyczelnionej strukturze
	 *
	 * @param productHeaders
	 */
	public JsonArray buildProductList(List productHeaders) {
		JsonArray result = new JsonArray();
		for (DocumentHeader header : (List<DocumentHeader>) productHeaders) {
			// Each header is read on its own; a product that fails to load is logged and left out,
			// so the array can be shorter than the input.
			try {
				result.add(productToMap(ProductFactory.fromRow(AppLauncher.getDataManager().getProducts().getRow(header))));
			} catch (Exception e) {
				logger.log(Level.SEVERE, "Błąd odczytu danych towaru", e);
			}
		}
		return result;
	}

	private JsonObject productToMap(Product2 product) {
		JsonObject productData = new JsonObject();

		productData.put("id", product.getId());
		// Text fields are cut to 120 or 40 characters before escaping.
		productData.put("name", ProductJsonHelper.escape(ThreadUtils.truncate(product.getName(), 120)));
		productData.put("shortName", ProductJsonHelper.escape(ThreadUtils.truncate(product.getShortName(), 40)));
		productData.put("ageRestriction", ProductJsonHelper.isAgeRestricted(product));
		productData.put("weightRestriction", ProductJsonHelper.isWeighted(product));
		productData.put("modifyDate", formatIsoDate(product.getModifyDate()));
		productData.put("active", product.isActive());
		productData.put("assortment", ProductJsonHelper.escape(ThreadUtils.truncate(product.getAssortment().getName(), 40)));
		productData.put("category", ProductJsonHelper.escape(ThreadUtils.truncate(product.getCategory().toString(), 40)));

		JsonArray productKeys = new JsonArray();
		// One entry per key with its code, multiplier as a double and short name.
		for (ProductKey key : (ArrayList<ProductKey>) product.getKeys()) {
			JsonObject productKey = new JsonObject();
			productKey.put("key", key.getBarcode().getCode());
			productKey.put("multiplier", key.getBarcode().getMultiplier().asDouble());
			productKey.put("shortName", key.getBarcode().getShortName());

			productKeys.add(productKey);
		}
		productData.put("keys", productKeys);
		return productData;
	}

	/**
	 * Szuka oferty towarowej po kodzie
	 *
	 * @param barcode
	 */
	public JsonObject findProductByCode(String barcode) throws LoyaltyException {

		try {
			ParsedBarcode parsed = BarcodeParser.parse(barcode, BarcodeSettings.getInstance());

			String docNo = null;
			String key = barcode;
			INumber weight = null;
			// With search by product code, the code taken from the barcode is the lookup value
			// while key keeps the scanned text; otherwise the parsed barcode serves as both.
			if (AppContext.get().isSearchByProductCode()) {
				docNo = parsed.getProductCode();
				if (parsed.hasEmbeddedValue()) {
					// For barcodes with an embedded value a numeric code is normalised through
					// BigInteger, so "000123" becomes "123"; non-numeric codes are kept as they
					// are.
					try {
						final BigInteger iotaValueBitInt = new BigInteger(docNo.trim());
						docNo = iotaValueBitInt.toString();
					} catch (NumberFormatException nfe) {

					}
				}
			} else {
				docNo = parsed.getBarcode();
				key = docNo;
			}

			if (parsed.hasEmbeddedValue()) {
				// Only a QUANTITY-type embedded value is kept; other types leave weight null.
				if (parsed.getValueType() == BarcodeType.QUANTITY) {
					weight = parsed.getValue();
				}
			}
			// Only the first match is used; with no match headers[0] throws and the caller
			// receives a LoyaltyException.
			DocumentHeader[] headers = AppLauncher.getDataManager().getProducts().findByBarcode(docNo).toArray(new DocumentHeader[0]);
			Product2 product = ProductFactory.fromRow(AppLauncher.getDataManager().getProducts().getRow(headers[0]));
			String sName = null;
			// The name of the key whose code equals the scanned barcode, if any, replaces the
			// product name in the reply.
			for (ProductKey toto : (ArrayList<ProductKey>) product.getKeys()) {
				if (parsed.getBarcode().equals(toto.getBarcode().getCode())) {
					sName = toto.getName();
					break;
				}
			}
			return buildProductDetails(product, sName, key, weight);
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(Level.SEVERE, "Błąd odczytu danych towaru", e);
			throw new LoyaltyException(e);
		}
	}

	private JsonObject buildProductDetails(Product2 product, String ean, String key, INumber weightOrQuantity) {
		JsonObject productData = new JsonObject();
		productData.put("id", product.getId());
		productData.put("key", key);
		// ean carries the matched key's name from findProductByCode; when null or empty the
		// product name is used.
		if (ean != null && ean.length() > 0) {
			productData.put("name", ProductJsonHelper.escape(ThreadUtils.truncate(ean, 120)));
		} else {
			productData.put("name", ProductJsonHelper.escape(ThreadUtils.truncate(product.getName(), 120)));
		}
		productData.put("shortName", ProductJsonHelper.escape(ThreadUtils.truncate(product.getShortName(), 40)));
		productData.put("ageRestriction", ProductJsonHelper.isAgeRestricted(product));
		productData.put("weightRestriction", ProductJsonHelper.isWeighted(product));
		productData.put("price", toCents(product.getPrice()));
		productData.put("assortment", ProductJsonHelper.escape(ThreadUtils.truncate(product.getAssortment().getName(), 40)));
		productData.put("category", ProductJsonHelper.escape(ThreadUtils.truncate(product.getCategory().toString(), 40)));
		productData.put("modifyDate", formatIsoDate(product.getModifyDate()));
		productData.put("active", product.isActive());
		// weightFromEAN is set only for a non-zero embedded value, in thousandths.
		if (weightOrQuantity != null && !weightOrQuantity.isZero()) {
			productData.put("weightFromEAN", toThousandths(weightOrQuantity));
		}
		// A product with no multiplier for this key simply gets no multiplier field.
		try {
			productData.put("multiplier", product.getMultiplier(key).asDouble());
		} catch (Exception ae) {
		}
		return productData;
	}

	protected static List buildBasketEntries(Product2 p, Product2 relatedProduct, INumber quantity, INumber netValue,
			INumber grossValue, int basketPosition) {
		List basket = new ArrayList<>();
		try {
			INumber csVal2 = null;
			try {
				// Quantity becomes a package count by dividing by the basket key's multiplier and
				// rounding up: 7 with multiplier 6 gives 2, and 0 is raised to 1. If the
				// multiplier can't be read csVal2 stays null and the raw quantity is sent.
				csVal2 = quantity.divide(p.getMultiplier(p.getBasketKey()), 0, RoundingMode.UP);
				if (csVal2.asInt() == 0) {
					csVal2 = TNumbersFactory.ONE;
				}
			} catch (Exception ae) {
			}
			JsonObject productData = new JsonObject();
			productData.put("basketPosition", basketPosition);
			productData.put("key", p.getBasketKey());
			productData.put("name", ThreadUtils.truncate(p.getName(), 120));
			productData.put("shortName", ThreadUtils.truncate(p.getShortName(), 40));
			productData.put("price", toCents(p.getSalePrice()));
			// netValue goes to value and grossValue to valueDiscount, both in hundredths.
			productData.put("value", toCents(netValue));
			productData.put("valueDiscount", toCents(grossValue));
			productData.put("ageRestriction", ProductJsonHelper.isAgeRestricted(p));
			productData.put("weightRestriction", ProductJsonHelper.isWeighted(p));
			// Weighted products carry weight in thousandths instead of a quantity.
			if (ProductJsonHelper.isWeighted(p)) {
				productData.put("weight", toThousandths(quantity));
			} else {
				if (csVal2 != null) {
					productData.put("quantity", csVal2.asInt());
				} else {
					productData.put("quantity", quantity.asInt());
				}
			}
			try {
				// Barcode parsing and multiplier lookup are optional; a failure here is printed
				// and the entry is still added.
				ParsedBarcode parsedEAN = BarcodeParser.parse(p.getBasketKey(), BarcodeSettings.getInstance());
				if (parsedEAN.hasEmbeddedValue()) {
					if (parsedEAN.getValueType() == BarcodeType.QUANTITY) {
						productData.put("weightFromEAN", toThousandths(quantity));
					}
				}
				productData.put("multiplier", p.getMultiplier(parsedEAN.getBarcode()).asDouble());
			} catch (Exception e) {
				e.printStackTrace();
			}
			basket.add(productData);

			if (relatedProduct != null) {
				// The related product takes the next position and points back to the main one; its
				// value is quantity times its sale price, written to both value and valueDiscount.
				JsonObject relatedProductData = new JsonObject();
				relatedProductData.put("basketPosition", basketPosition + 1);
				relatedProductData.put("relatedProduct", basketPosition);
				relatedProductData.put("key", relatedProduct.getDefaultKey());
				relatedProductData.put("name", ProductJsonHelper.escape(ThreadUtils.truncate(relatedProduct.getName(), 120)));
				relatedProductData.put("shortName", ProductJsonHelper.escape(ThreadUtils.truncate(relatedProduct.getShortName(), 40)));
				relatedProductData.put("price", toCents(relatedProduct.getSalePrice()));
				relatedProductData.put("value", toCents(quantity.multiply(relatedProduct.getSalePrice())));
				relatedProductData.put("valueDiscount", toCents(quantity.multiply(relatedProduct.getSalePrice())));
				relatedProductData.put("ageRestriction", ProductJsonHelper.isAgeRestricted(relatedProduct));
				if (csVal2 != null) {
					relatedProductData.put("quantity", csVal2.asInt());
				} else {
					relatedProductData.put("quantity", quantity.asInt());
				}
				basket.add(relatedProductData);
			}
		} catch (Exception e) {
			// Any other failure is printed and the entries added so far, possibly none, are
			// returned.
			e.printStackTrace();
		}
		return basket;
	}

	@SneakyThrows
	public PaymentForm findPaymentForm(Currency2 currency, String ID) {
		try {
			String currencyName = null;
			PaymentNames names = loadPaymentDefinitions();
			for (int i = 0; i < names.size(); i++) {
				// ID is the index sent by getPaymentList; a non-numeric ID parses to -1, no name
				// is set, and the search below ends in the unsupported-form exception.
				if (ThreadUtils.parseInt(ID, -1) == i) {
					currencyName = names.getName(i);
				}
			}
			for (int i = 0; i < currency.getPaymentFormCount(); i++) {
				PaymentForm paymentForm;
				try {
					paymentForm = currency.getPaymentForm(i);
				} catch (Exception ex) {
					throw new Exception(ex.getMessage());
				}

				// The currency's forms are matched by definition name, so the first form bearing
				// that name wins.
				if (paymentForm.getDefinition().getName().equals(currencyName)) {
					return paymentForm;
				}
			}
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "Błąd odczytu formy płatności", ex);
			// Any failure while searching is logged and replaced by a generic read error.
			throw new Exception("Błąd odczytu formy płatności");
		}

		throw new Exception("Nieobsługiwana forma płatności");
	}

	@SneakyThrows
	public Currency2 findDefaultCurrency(Receipt2 receipt) {
		CurrencyList currencyList = receipt.getCurrencies();
		// Znajduję walutę domyślną
		for (int i = 0; i < currencyList.size(); i++) {
			try {
				Currency2 currency = currencyList.get(i);
				if (currency.isDefault()) {
					return currency;
				}
			} catch (Exception ae) {

			}
		}
		throw new Exception("W programie nie zdefiniowano waluty domyślnej");
	}

	/**
	 * Przeprowadza operację płatności
	 *
	 * @param paymentFormID
	 * @param value
	 * @param receipt
	 * @throws Exception
	 */
	@SneakyThrows
	public void runPayment(String paymentFormID, INumber value, Receipt2 receipt) {
		// paymentFormID indexes the payment forms directly; the chosen form's code selects the
		// registered PaymentProcess.
		final PaymentProcess pay = AppLauncher.getPaymentProcesses().get(new PaymentFormService(AppLauncher.localDatabase()).getPaymentForms()[Integer.parseInt(paymentFormID)].getCode());

		final TerminalCallbacks callbacks = new TerminalCallbacks(dialogs, online);

		PaymentRequest paymentRequest = createPaymentRequest(paymentFormID, value, receipt);
		final TerminalHandler auth = pay.createHandler(callbacks);

		auth.execute(paymentRequest);

		// Cancellation is checked first, so a cancelled operation is reported as such whatever the
		// request holds; an unsuccessful request raises its own error message.
		if (callbacks.isCancelled()) {
			throw new Exception("Anulowano płatność");
		} else if (paymentRequest.isSuccess()) {
			return;
		} else {
			throw new Exception(paymentRequest.getErrorMessage());
		}
	}

	/**
	 * Tworzy obiekt płatności
	 */
	public PaymentRequest createPaymentRequest(String paymentFormID, INumber value, Receipt2 receipt) {
		// The terminal's sale of the value, numbered with the till and the receipt.
		PaymentRequest request = new PaymentRequest(CardOperationType.CPD_Sale, value);
		request.setPosId(String.valueOf(AppLauncher.getPosConfig().getPosNumber()));
		request.setTransactionNumber(receipt.getReceiptNumber());
		return request;
	}

	/**
	 * Uruchamia procedurę związaną z kuponami
	 * 
	 * @param receipt
	 * @param couponSession
	 * @param paymentForm
	 * @param value
	 * @throws Exception
	 */
	@SneakyThrows
	public INumber askCouponValue(Receipt2 receipt, CouponSession couponSession, PaymentForm paymentForm, INumber value) {
		INumber couponValue = TNumbersFactory.ZERO;
		// A non-empty service name other than "Spoof" goes through scanning and redemption;
		// otherwise the value is typed by hand with two decimals.
		String couponService = paymentForm.getDefinition().getServiceName();
		if (!couponService.equals("Spoof") && couponService.length() != 0) {
			String couponNo = dialogs.readText(true, true, true, "Skanuj bon w celu dodania do paragonu");
			if (couponNo == null || couponNo.length() == 0) {
				throw new Exception("Anulowano płatność");
			}
			CouponResult couponResult = redeemCoupon(receipt, couponSession, paymentForm, couponNo);
			couponValue = couponResult.getCoupon().getValue();
			// compareTo returning 1 means the coupon exceeds the amount due; without change
			// allowed the redeemed coupon is cancelled in the session before failing.
			if (couponValue.compareTo(value) == 1 && !paymentForm.getDefinition().isChangeAllowed()) {
				couponSession.cancel(couponResult);
				throw new Exception(
						"Kwota kuponu przekracza wartość do zapłaty. Nie można wydawać reszty");
			}

		} else {
			couponValue = dialogs.readNumber(
					false, true,
					"Podaj wartość bonu",
					2);

			if (couponValue == null) {
				throw new Exception("Anulowano płatność");
			}
			// The manual path redeems nothing, so there is nothing to cancel.
			if (couponValue.compareTo(value) == 1 && !paymentForm.getDefinition().isChangeAllowed()) {
				throw new Exception("Kwota kuponu przekracza wartość do zapłaty. Nie można wydawać reszty");
			}
		}
		return couponValue;
	}

	public CouponResult redeemCoupon(Receipt2 receipt, CouponSession couponSession, PaymentForm paymentForm, String couponText)
			throws PaymentException {
		// Loyalty-service coupons are validated through the loyalty bridge before being added;
		// other services are added at once for the receipt's whole amount to pay.
		if ("PCLCouponsPmtService".equals(paymentForm.getDefinition().getServiceName())) { // PCL
			// Sprawdzić, czy jest serwis PCL
			LoyaltyBridge pcLbridge = AppLauncher.getLoyaltyBridge();
			if (pcLbridge == null) {
				throw new PaymentException("Brak serwisu PC-Loyalty.", false);
			}
			String userID = "";
			// A customer id that can't be read is logged and left empty; validation still goes
			// ahead.
			try {
				userID = receipt.getCustomerId();
			} catch (Exception e) {
				e.printStackTrace();
				logger.log(Level.WARNING, e.getMessage());

			}

			CouponRequest couponRequest = new CouponRequest(couponText, pcLbridge.getCardNumber(receipt.getLoyaltyCard()), userID);

			CouponValidation couponResult = pcLbridge.validateCoupon(new ReceiptAdapter((InvoiceTarget) receipt), receipt.getLoyaltyCard(),
					couponRequest);
			// A null validation and a rejection both raise PaymentException with false as the
			// second argument.
			if (couponResult != null) {
				if (couponResult.isAccepted()) {
					CouponResult result = couponSession.addCoupon(new CouponDialogs(
							dialogs), paymentForm, couponRequest.getCode(), couponResult.getCouponValue(), receipt.getCurrencies());
					couponResult.getCouponValue();
					return result;
				} else {
					throw new PaymentException("Bon niezaakceptowany. " + couponResult.getMessage(), false);
				}

			} else {
				throw new PaymentException("Bon niezaakceptowany. W oparciu o istniejące pozycje transakcji oraz ich wartości, wprowadzony bon nie może zostać wykorzystany na tym paragonie.",
						false);
			}
		} else {
			return couponSession.addCoupon(
					null, paymentForm, couponText,
					receipt.getCurrencies().getToPay(), receipt.getCurrencies());
		}
	}

	@SneakyThrows
	public void checkPrinterConnection() {
		try {
			AppLauncher.getFiscalPrinter().checkConnection();
		} catch (FiscalPrinterException e) {
			throw new Exception("Błąd podczas weryfikowania połączenia z drukarką: "
					+ e.getLocalizedMessage());
		}
	}

	public EventListener createCallbacks(UserInterface ui, boolean cashAllowed) {
		// cashAllowed becomes the callbacks' skipAllowed flag.
		return new PaymentCallbacks(this, ui, cashAllowed);
	}
}
