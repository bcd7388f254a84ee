package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class LoyaltyCard implements CardHolder
{

  /**
   * status karty
   */
  private int status;

  /**
   * punkty
   */
  private INumber pointsValue = TNumbersFactory.ZERO;

  /**
   * limit punktów
   */
  private INumber limitValue = null;

  /**
   * zarezerwowane punkty
   */
  private INumber amountValue = TNumbersFactory.ZERO;

  private INumber discountValue = TNumbersFactory.ZERO;

  private INumber extraValue = TNumbersFactory.ZERO;

  private INumber balanceValue = TNumbersFactory.ZERO;

  private INumber bonusValue = TNumbersFactory.ZERO;

  /**
   * data od
   */
  private DateTime dateFrom;

  /**
   * data do
   */
  private DateTime dateTo;

  /**
   * numer karty
   */
  private String code = "";

  /**
   * numer paragonu
   */
  private int receiptNo = -1;

  /**
   * kod kuponu
   */
  private String couponNumber;

  private String extraCode;

    /**
   * Konstruktor.
   * 
   * @param code numer karty
   */
  LoyaltyCard(String code)
  {
    this.code = code;
  }

  /**
   * @param cardNumber numer karty
   * @param couponNumber kod kuponu
   */
  LoyaltyCard(String cardNumber, String couponNumber)
  {
    this.code = cardNumber;
    this.couponNumber = couponNumber;
  }

  /**
   * @param cardNumber numer karty
   * @param fromWeb dane konta
   */
  public LoyaltyCard(String cardNumber, AliasDashboardResponse fromWeb)
  {
    code = cardNumber;
    status = fromWeb.getEnrollmentStatus();
    pointsValue = fromWeb.getTotalPoints();

    limitValue = fromWeb.getAvailablePoints();
    amountValue = fromWeb.getBlockedPoints();
    discountValue = fromWeb.getTotalCollectedPoints();
    extraValue = fromWeb.getTotalSpendPoints();
    balanceValue = fromWeb.getPointsToExpire();
    bonusValue = fromWeb.getExpiredPoints();
    dateFrom = fromWeb.getNextExpiryDate();
    dateTo = fromWeb.getExpiredSinceDate();

    receiptNo = fromWeb.getStatusCode();
    couponNumber = fromWeb.getMessage();
  }

  /**
   * @return status karty
   */
  public int getStatus()
  {
    return status;
  }

  /**
   * @return limit punktów, -1 gdy brak
   */
  public INumber getLimit()
  {
    return limitValue != null ? limitValue : TNumbersFactory.createNumber(-1);
  }

  /**
   * @return zarezerwowane punkty
   */
  public INumber getAmount()
  {
    return amountValue;
  }

  public INumber getBalance()
  {
    return balanceValue;
  }

  public DateTime getDateTo()
  {
    return dateFrom;
  }

  public String getMessage()
  {
    return couponNumber;
  }

  String getPrimaryCode()
  {
    return couponNumber;
  }

  String getSecondaryCode()
  {
    return extraCode;
  }

    /**
   * @return numer paragonu
   */
  int getReceiptNo()
  {
    return receiptNo;
  }

  @Override
  public int getType()
  {
    return -1;
  }

  @Override
  public String getNumber()
  {
    return code;
  }

  @Override
  public String getLabel()
  {
    return code;
  }

  @Override
  public DateTime getDateFrom()
  {
    return null;
  }

  @Override
  public boolean isUsable()
  {
    return false;
  }

  @Override
  public DocumentHeader getExtraData()
  {
    return null;
  }

  @Override
  public DocumentHeader getExtraInfo()
  {
    return null;
  }

}
