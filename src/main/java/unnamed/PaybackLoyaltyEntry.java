package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;

public class PaybackLoyaltyEntry extends AbstractLoyaltyProgram
{

  private final LoyaltyCard data;

  PaybackLoyaltyEntry(LoyaltyCard 모종)
  {
    data = 모종;
  }

  @Override
  public String getProgramName()
  {
    return "PAYBACK";
  }

  @Override
  public String getLabel()
  {
    return data.getLabel();
  }

  @Override
  public String getCode()
  {
    // TODO czy to musi być unikatowe?
    return data.getNumber();
  }

  @Override
  public Certificate getCouponFor(DocumentOptions doc)
  {
    return null;
  }

  @Override
  public boolean isRedeemable()
  {
    return false;
  }

  @Override
  public boolean isPointsBased()
  {
    return true;
  }

  @Override
  public INumber getMaxValue()
  {
    return data.getLimit();
  }

  public LoyaltyCard getData()
  {
    return data;
  }

  /**
   * Kupony z kodu kuponu i kodu dodatkowego karty.
   */
  @Override
  public AwardDetail[] getCoupons()
  {
    List<AwardDetail> coupons = new ArrayList<AwardDetail>();

    if (data.getPrimaryCode() != null)
    {
      coupons.add(new CouponDetail(false, true, false, data.getPrimaryCode()));
    }

    if (data.getSecondaryCode() != null)
    {
      coupons.add(new CouponDetail(true, true, true, data.getSecondaryCode()));
    }

    return coupons.toArray(new AwardDetail[coupons.size()]);
  }

  @Override
  public RecordCursor getRules() 
  { 
    return AppContext2.createCursor(new DataRow[0]);
  }

  @Override
  public boolean isSingleUse()
  {
    return false;
  }

  @Override
  public PhotoSource getExtra()
  {
    return null;
  }

  @Override
  public AccessMode getSourceType()
  {
    return AccessMode.PAYBACK;
  }

  public boolean hasNonDefaultStatus()
  {
    return data.getStatus() != 1;
  }

}
