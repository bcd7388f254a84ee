/*
 * Connects the point of sale to PAYBACK. The constructor reads coupon prefixes, points per PLN and
 * redemption limits from terminal configuration, creates the SOAP client and starts a background
 * thread that resends transactions stored while PAYBACK was unreachable; close interrupts that
 * thread. loadCard fetches the alias dashboard and wraps it in a LoyaltySaleHandler, substituting
 * an error card when the call fails. redeemPoints and calculatePointsToRedeem convert payment
 * amounts to points against the configured limits, and buildCouponPrintout turns a Coupon into
 * printer lines. Product discount hooks return null or an empty offer.
 */
package unnamed;

import java.util.ArrayList;
import java.util.logging.Level;

import pl.com.galnolix.pinpad.PinpadCard;
import pl.com.galnolix.pinpad.PinpadTerminal;
import pl.com.galnolix.pinpad.PinpadTerminalFactory;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.RoundingMode;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * System lojalnościowy PAYBACK
 */
public class PaybackLoyalty extends AbstractLoyaltySystem implements LoyaltySystem {
  /**
   * Created once per instance from the factory and returned unchanged by getTerminal.
   */
  private final PinpadTerminal terminal = PinpadTerminalFactory.create();
  private final String dataDir;
  private final AppLogger logger;
  /**
   * Left null when SoapLoyaltyClient throws ConfigurationException; that null is then passed to
   * the resend runner and returned by getCardService.
   */
  private SoapLoyaltyClient cardService;
  /**
   * Package-visible; the same store instance is handed to the resend runner.
   */
  final UnsentTransactionStore unsentStore;
  private UnsentTransactionRunnable unsentRunner;
  private Thread unsentThread;
  private LoyaltyListener listener;
  private final int timeout;
  private final PaymentContext formatter;
  private final String standardCouponPrefix;
  private final String redemptionCouponPrefix;
  /**
   * Points charged per 1 PLN of payment, default 100; both redemption methods multiply or divide
   * by it.
   */
  private final int pointsPerPln;
  /**
   * Lower and upper PLN limits on a points payment, defaults 1 and 200, turned into INumber on
   * each use.
   */
  private final int minRedemptionValue;
  private final int maxRedemptionValue;
  private final String NEWLINE = "\n";

  public PaybackLoyalty(
      AppLogger logger,
      TerminalConfig pinpadTerminalConfig,
      String dataDir,
      TemplateProvider templateProvider,
      int timeout,
      RuleSet rules,
      LoyaltyService loyaltyService,
      PaymentContext formatter,
      Settings settings,
      OptionManager optionManager,
      ToolbarService toolbarService,
      boolean pluginDiscountsEnabled,
      boolean pluginPaymentsEnabled) {
    super(
        rules,
        loyaltyService,
        settings,
        optionManager,
        toolbarService,
        pluginDiscountsEnabled,
        pluginPaymentsEnabled,
        logger,
        timeout);
    this.dataDir =  dataDir;
    this.logger = logger;
    this.timeout = timeout;
    this.formatter = formatter;
    // A configuration error is logged and printed but not rethrown, so construction continues
    // without a card service.
    try {
      this.cardService = new SoapLoyaltyClient(this, pinpadTerminalConfig);
    } catch (ConfigurationException e){
      this.logger.log(Level.WARNING, e.getMessage());
      e.printStackTrace();
    }

    // Zapisane w razie braku połączenia z Paybackiem, informacje o transakcjach
    this.unsentStore = new UnsentTransactionStore(this.dataDir, "Payback", this.logger);
    // Obsługa transakcji niewysłanych
    int delay =
        pinpadTerminalConfig.getInt("OfflineTransmissionDelayMin", 10) * 60;
    // Read from key MaxTryResent (default 100) and handed to the resend runner.
    int maxTryResend =
        pinpadTerminalConfig.getInt("MaxTryResent", 100);
    // Prefiks kupona standardowego
    standardCouponPrefix =
        pinpadTerminalConfig.getString("StandardCouponPrefix", "");
    // Prefiks kupona uprawniającego do realizacji punktów
    redemptionCouponPrefix =
        pinpadTerminalConfig.getString("RedemptionCouponPrefix", "");
    // Przelicznik punktów pobieranych z konta klienta na złotówki
    pointsPerPln =
        pinpadTerminalConfig.getInt("NumberOfPointsOfPLNRedemption", 100);
    minRedemptionValue =
        pinpadTerminalConfig.getInt("MinRedemptionValue", 1);
    maxRedemptionValue =
        pinpadTerminalConfig.getInt("MaxRedemptionValue", 200);
    // Wątek obsługujący transakcje czekające na wysłanie
    this.unsentRunner =
        new UnsentTransactionRunnable(delay * 1000, maxTryResend, unsentStore, cardService, true, this.logger, loyaltyService);
    unsentThread = new Thread(unsentRunner, "TUnsentTransactionRunnable - Payback");
    // The thread runs from construction on; close is the only method here that stops it, by
    // interrupting.
    unsentThread.start();
  }

  @Override
  public Discount getDiscount() {
    // Always null; sale handlers come from loadCard, loadCardFromPinpad and createManualPayment
    // instead.
    return null;
  }

  public AppLogger getLogger() {
    return logger;
  }

  public int getPointsPerPln() {
    return pointsPerPln;
  }

  public int getMinRedemptionValue() {
    return minRedemptionValue;
  }

  public int getMaxRedemptionValue() {
    return maxRedemptionValue;
  }

  /**
   * Wczytanie danych karty i informacji o uprawnieniach klienta z systemu Payback.
   *
   * @param cardNumber numer karty PAYBACK
   * @param paybackCard czy to jest karta Payback
   */
  @Override
  public Discount loadCard(String cardNumber, boolean paybackCard) {
    String initMessage = null;
    // Every exception is caught, so loadCard never throws; a failed lookup still returns a handler
    // whose card holds the error text.
    try {
      AliasDashboardResponse aliasDashboardResponse = cardService.getAliasDashboard(cardNumber);
      LoyaltyCard paybackCardData = new LoyaltyCard(cardNumber, aliasDashboardResponse);
      return new LoyaltySaleHandler(
          this, true, cardNumber, paybackCardData, "", formatter, standardCouponPrefix, redemptionCouponPrefix, saleSettings);
    } catch (Exception e) {
      initMessage = "Błąd podczas odczytywania informacji o karcie klienta PAYBACK.";
      logger.logException(Level.SEVERE, initMessage, e);
      // The card message combines the fixed Polish error text with the exception message in
      // quotes, and the checks below read that message.
      LoyaltyCard paybackCardData = new LoyaltyCard(cardNumber, String.format("%s\n\"%s\"", initMessage, e.getMessage()));
      boolean isValid = true;
      String message = paybackCardData.getMessage();
      if (message == null) message = "";
      // The card is marked invalid when the message contains 401 or the fault code is LOY-00080 or
      // LOY-00086, compared case-insensitively; any other failure keeps isValid true.
      if (message.contains("401")) {
        isValid = false;
      }
      if (e instanceof SoapFaultException2
          && (((SoapFaultException2)e).getFaultCode().equalsIgnoreCase("LOY-00080")
          || ((SoapFaultException2)e).getFaultCode().equalsIgnoreCase("LOY-00086"))) {
        isValid = false;
      }
      return
          new LoyaltySaleHandler(this, isValid, cardNumber, paybackCardData, message, formatter, standardCouponPrefix, redemptionCouponPrefix, saleSettings);
    }
  }

   @Override
  public Discount createManualPayment(Customer xCustomer) {
    // Handler marked valid but with null card number and null card data.
    return new LoyaltySaleHandler(this, true, null, null, "", formatter, standardCouponPrefix,redemptionCouponPrefix, saleSettings);
  }

  @Override
  public Discount loadCardFromPinpad(PinpadCard pinpadCard, boolean paybackCard) {
    return loadCard(pinpadCard.getCardNumber(), paybackCard);
  }

  @Override
  public void setListener(LoyaltyListener listener) {
    this.listener = listener;
  }

  @Override
  public PinpadTerminal getTerminal() {
    return this.terminal;
  }

  @Override
  public boolean supportsCard(String pinpadCard) {
    // Claims every card number, whatever its content.
    return true;
  }

  @Override
  public String getCode() {
    return "PaybackLoyalty";
  }

  @Override
  public String getDisplayName() {
    return "System lojalnościowy PAYBACK";
  }

  @Override
  public void close() {
    unsentThread.interrupt();
  }

  @Override
  public void handleItemsRange(Option[] options, int from, int to) {}

  @Override
  public void handleNotice(Notice notice) {}

  @Override
  public void handleItems(Option[] options, int count) {}

  @Override
  public DiscountOffer createDiscount(ProductRef xProduct, Basket basket) {
    return new NoDiscountOffer(this);
  }

  public SoapLoyaltyClient getCardService() {
    return cardService;
  }

  /**
   * Checks amountToPay against the PLN limits, converts it to points rounded up, compares with the
   * balance pointsToRedeem, then adds a PointsPayment to the basket and returns the points
   * charged; a zero pointsToRedeem returns null and adds nothing. Example with 100 points per PLN:
   * 12.345 PLN gives 1234.5, rounded up to 1235 points; a pointsToRedeem of 1200 throws, 1300
   * records 1235 points for 12.345.
   */
  public INumber redeemPoints(Basket basket, INumber amountToPay, INumber pointsToRedeem)
      throws PaymentException {
    if (pointsToRedeem.isZero()) {
      return null;
    }
    INumber maxValue = TNumbersFactory.createNumber(getMaxRedemptionValue());
    if (maxValue != null) {
      if (amountToPay.compareTo(maxValue) > 0) {
        throw new PaymentException(
            "Wartość płatności przekracza ograniczenie płatności punktami. Górne ograniczenie wartości płatności punktami: "
                + maxValue.toStringFormatted("0.00"));
      }
    }
    INumber minValue = TNumbersFactory.createNumber(getMinRedemptionValue());
    if (minValue != null) {
      if (amountToPay.compareTo(minValue) < 0) {
        throw new PaymentException(
            "Wartość płatności jest zbyt mała. Dolne ograniczenie wartości płatności punktami: "
                + minValue.toStringFormatted("0.00"));
      }
    }
    // Rounding up charges any fractional point in full, e.g. an extra 0.001 PLN is 0.1 point and
    // costs one more point.
    INumber pointsDue =
        TNumbersFactory.createNumber(this.getPointsPerPln())
            .multiply(amountToPay).round(0, RoundingMode.UP);
    // Catches a zero or negative result, e.g. an amount of 0 when MinRedemptionValue is configured
    // as 0, or a points-per-PLN setting of 0.
    if (!pointsDue.isPositive()) {
      throw new PaymentException("Obliczona ilość 0. Zbyt mała wartość płatności punktami.");
    }
    // pointsToRedeem acts as the customer's available balance: needing more points than it holds
    // rejects the payment.
    if (pointsDue.compareTo(pointsToRedeem) > 0) {
      throw new PaymentException("Liczba punktów do odjęcia przekracza ilość punktów zgromadzonych na koncie klienta.");
    }
    if (amountToPay != null) basket.addPayment(PointsPayment.create(pointsDue, amountToPay));
    return pointsDue;
  }

  /**
   * Returns a PLN amount, not points: the part of amountToPay, capped at the maximum limit, that
   * the balance pointsToRedeem can cover. A zero balance or amount returns zero, an amount below
   * the minimum throws, and when the points needed exceed the balance, the balance divided by
   * points per PLN is returned to two decimals.
   */
  public INumber calculatePointsToRedeem(Basket basket, INumber amountToPay, INumber pointsToRedeem)
      throws PaymentException {
    if (pointsToRedeem.isZero()) {
      return TNumbersFactory.ZERO;
    }
    if (amountToPay.isZero()) {
      return TNumbersFactory.ZERO;
    }
    INumber result = TNumbersFactory.createNumber(0);
    INumber minValue;
    INumber maxValue = TNumbersFactory.createNumber(getMaxRedemptionValue());
    if (maxValue != null) {
      if (amountToPay.compareTo(maxValue) > 0) {
        // Capping rather than throwing, unlike redeemPoints: with limit 200 an amount of 250 is
        // treated as 200.
        amountToPay = maxValue;
      }
    }
    minValue = TNumbersFactory.createNumber(getMinRedemptionValue());
    if (minValue != null) {
      if (amountToPay.compareTo(minValue) < 0) {
        throw new PaymentException(
            "Wartość płatności jest zbyt mała. Dolne ograniczenie wartości płatności punktami: "
                + minValue.toStringFormatted("0.00"));
      }
    }

    INumber pPln =
        TNumbersFactory.createNumber(this.getPointsPerPln());

    // Example with 100 points per PLN and amount 200: 20000 points needed; a balance of 15000
    // returns 15000 / 100 = 150.00, a balance of 25000 returns 200.
    if (pPln.multiply(amountToPay).round(0, RoundingMode.UP).compareTo(pointsToRedeem) > 0) {
      result = pointsToRedeem.divideStd(pPln, 2);
    } else {
      result = amountToPay; // nie będzie zmniejszana wartość płatności
    }
    return result;
  }

  public String formatLine(Event memo) {
    return formatter.format(memo);
  }

  /**
   * Accepts a LoyaltySaleHandler directly or the handler inside a LoyaltyPaymentWrapper; any other
   * type, a wrapper without a handler, or null yields false.
   */
  public boolean hasPaybackCard(Discount discount) {
    LoyaltySaleHandler paybackPayment = null;
    if (discount instanceof LoyaltySaleHandler) {
      paybackPayment = (LoyaltySaleHandler) discount;
    } else if (discount instanceof LoyaltyPaymentWrapper) {
      if (((LoyaltyPaymentWrapper) discount).getLoyaltySaleHandler() != null) {
        paybackPayment = ((LoyaltyPaymentWrapper) discount).getLoyaltySaleHandler();
      }
    }
    if (paybackPayment == null) return false;
    return paybackPayment.isCardPresent();
  }

  /**
   * Same unwrapping as hasPaybackCard, returning the handler itself or null.
   */
  public LoyaltySaleHandler asPaybackPayment(Discount discount) {
    LoyaltySaleHandler paybackPayment = null;
    if (discount instanceof LoyaltySaleHandler) {
      paybackPayment = (LoyaltySaleHandler) discount;
    } else if (discount instanceof LoyaltyPaymentWrapper) {
      if (((LoyaltyPaymentWrapper) discount).getLoyaltySaleHandler() != null) {
        paybackPayment = ((LoyaltyPaymentWrapper) discount).getLoyaltySaleHandler();
      }
    }
    return paybackPayment;
  }

  /**
   * Picks one coupon kind by priority: visit promotion when MultiTripInformation was parsed
   * (minVisits > -1), else spend promotion when a threshold exists, else plain coupon when text 26
   * is absent, else voucher. Exactly one flag is set; a null coupon returns null without building
   * lines.
   */
  public ArrayList buildCouponPrintout(Coupon coupon, String cardNumber) {
    boolean promotionWithoutDiscount = false,
        promotionWithDiscount = false,
        coupons = false,
        vouchers = false;

    if (coupon != null) {
      if (coupon.getMinVisits() > -1) {
        promotionWithoutDiscount = true;
      } else if (coupon.getThreshold() != null) {
        promotionWithDiscount = true;
      } else if (coupon.getText(Integer.valueOf(26)) == null) {
        coupons = true;
      } else {
        vouchers = true;
      }
      return this.buildCouponLines(
          coupon, cardNumber, promotionWithoutDiscount, promotionWithDiscount, coupons, vouchers);
    }
    return null;
  }

  /**
   * Builds printer lines top to bottom, most blocks followed by a three-space spacer line: image 4
   * unless plain coupon, texts 5, 6 and 7, visit or spend progress, barcode from text 26, validity
   * dates, card number, text 12 unless plain coupon, and a closing graphic line. Text 5 differs
   * from 6 and 7 only in the first PrintLine flag.
   */
  private ArrayList buildCouponLines(
      Coupon coupon,
      String cardNumber,
      boolean promotionWithoutDiscount,
      boolean promotionWithDiscount,
      boolean coupons,
      boolean vouchers) {
    ArrayList result = new ArrayList();
    if (!coupons) {
      // Key 4 is autoboxed to Integer, matching the Integer keys Coupon stores from ImageKey.
      if (coupon.getImages() != null && coupon.getImages().get(4) != null) {
        String graphicContent1 = (String) coupon.getImages().get(4);
        result.add(new PrintLine(PrintLineType.GRAPHIC, graphicContent1));
      }
    }
    result.add(new PrintLine("   ", false, false));
    String text = "";
    text = coupon.getText(Integer.valueOf(5));
    if (text != null) {
      String[] texts = text.split(this.NEWLINE);
      for (String s : texts) {
        // split keeps inner empty parts but drops trailing ones, so A, empty, B prints A, a
        // three-space line, then B.
        if (s.length() == 0) s = "   ";
        result.add(
            new PrintLine(ThreadUtils.convert(s, CharsetId.ISO_8859_2, CharsetId.UTF8), true, true));
        result.add(new PrintLine("   ", false, false));
      }
    }
    text = coupon.getText(Integer.valueOf(6));
    if (text != null) {
      String[] texts = text.split(this.NEWLINE);
      for (String s : texts) {
        if (s.length() == 0) s = "   ";
        result.add(
            new PrintLine(ThreadUtils.convert(s, CharsetId.ISO_8859_2, CharsetId.UTF8), false, true));
        result.add(new PrintLine("   ", false, false));
      }
    }
    text = coupon.getText(Integer.valueOf(7));
    if (text != null) {
      String[] texts = text.split(this.NEWLINE);
      for (String s : texts) {
        if (s.length() == 0) s = "   ";
        result.add(
            new PrintLine(ThreadUtils.convert(s, CharsetId.ISO_8859_2, CharsetId.UTF8), false, true));
        result.add(new PrintLine("   ", false, false));
      }
    }

    if (promotionWithoutDiscount) {
      // Both counts are above -1 once MultiTripInformation was parsed fully, since Coupon sets
      // them together.
      if (coupon.getCurrentVisits() > -1 && coupon.getMinVisits() > -1) {
        result.add(
            new PrintLine(
                ThreadUtils.convert(
                    "Twoje aktualne wizyty z kuponem: " + coupon.getCurrentVisits(),
                    CharsetId.ISO_8859_2,
                    CharsetId.UTF8),
                false,
                true));
        result.add(
            new PrintLine(
                ThreadUtils.convert(
                    "Cel do osiągnięcia: " + coupon.getMinVisits(),
                    CharsetId.ISO_8859_2,
                    CharsetId.UTF8),
                false,
                true));
        result.add(new PrintLine("   ", false, false));
      }
    }
    if (promotionWithDiscount) {
      // currentValue is null when the threshold came only from a Thresholds entry, and then no
      // progress is printed.
      if (coupon.getThreshold() != null && coupon.getCurrentValue() != null) {
        result.add(
            new PrintLine(
                ThreadUtils.convert(
                    "Twoje aktualne wydatki z kuponem: "
                        + coupon.getCurrentValue().toStringFormatted("0.00"),
                    CharsetId.ISO_8859_2,
                    CharsetId.UTF8),
                false,
                true));
        result.add(
            new PrintLine(
                ThreadUtils.convert(
                    "Cel do osiągnięcia: " + coupon.getThreshold().toStringFormatted("0.00"),
                    CharsetId.ISO_8859_2,
                    CharsetId.UTF8),
                false,
                true));
        result.add(new PrintLine("   ", false, false));
      }
    }

    if (!coupons) {
      // For a plain coupon text 26 is null by classification, so the barcode block can only print
      // for the other three kinds.
      text = coupon.getText(Integer.valueOf(26));
      if (text != null) {
        result.add(new PrintLine(PrintLineType.BARCODE, text));
        result.add(new PrintLine("   ", false, false));
        result.add(new PrintLine("************************************", false, true));
        result.add(new PrintLine("   ", false, false));
      }
    }

    // Dates print only when Coupon parsed them from a Validity node.
    if (coupon.getValidFrom() != null) {
      result.add(
          new PrintLine(
              ThreadUtils.convert(
                  "Kupon ważny od: " + coupon.getValidFrom().format("dd-MM-yyyy"),
                  CharsetId.ISO_8859_2,
                  CharsetId.UTF8),
              false,
              true));
    }
    if (coupon.getValidTo() != null) {
      result.add(
          new PrintLine(
              ThreadUtils.convert(
                  "Kupon ważny do: " + coupon.getValidTo().format("dd-MM-yyyy"),
                  CharsetId.ISO_8859_2,
                  CharsetId.UTF8),
              false,
              true));
    }
    result.add(new PrintLine("   ", false, false));
    // cardNumber is concatenated as given, so a null prints as the text null.
    result.add(
        new PrintLine(
            ThreadUtils.convert(
                "Nr karty PAYBACK: " + cardNumber, CharsetId.ISO_8859_2, CharsetId.UTF8),
            false,
            true));
    result.add(new PrintLine("   ", false, false));
    result.add(new PrintLine("   ", false, false));
    if (!coupons) {
      text = coupon.getText(Integer.valueOf(12));
      if (text != null) {
        String[] texts = text.split(this.NEWLINE);
        for (String s : texts) {
          if (s.length() == 0) s = "   ";
          result.add(
              new PrintLine(ThreadUtils.convert(s, CharsetId.ISO_8859_2, CharsetId.UTF8), false, true));
          result.add(new PrintLine("   ", false, false));
        }
      }
    }
    result.add(new PrintLine(PrintLineType.GRAPHIC, "1"));
    return result;
  }
}
