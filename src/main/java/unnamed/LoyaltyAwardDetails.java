/*
 * Collects one receipt's points summary once, in the constructor, from the owner's card balance
 * and redemption data; the getters only read the stored balance, points and rule text. Redemption,
 * redeemed amount and bonus amount are always none or zero.
 */
package unnamed;

import java.util.ArrayList;
import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class LoyaltyAwardDetails implements AwardDetails {
    private INumber balance;
    private INumber awardedPoints;
    private INumber bonusPoints;
    java.lang.String uwagi;
    final LoyaltyAwardResult owner;

    LoyaltyAwardDetails(LoyaltyAwardResult owner) {
        this.owner = owner;

        // uwagi stays null unless the rule carries a code or a name, and getDetails only adds a
        // line when it is non-null.
        this.uwagi = null;
        try {
            this.balance = owner.card.getBalance();

            this.awardedPoints = owner.receiptStatus.getValue();

            if(owner.receiptStatus.getRule()!=null)
            	this.bonusPoints = owner.receiptStatus.getRule().getAmount();

            	// This check runs whether or not a rule exists; with no rule bonusPoints stays
            	// null and nothing is added. Example: value 40 plus rule amount 10 gives 50.
            	if(bonusPoints!=null)
            		this.awardedPoints = this.awardedPoints.add(bonusPoints);
            
            if(owner.receiptStatus.getRule()!=null && owner.receiptStatus.getRule().getCode() != null )
            	this.uwagi = owner.receiptStatus.getRule().getCode() + "   ";

            // Code "R1" and name "Promo" give "R1   Promo"; a name alone starts from "".
            if(owner.receiptStatus.getRule()!=null &&  owner.receiptStatus.getRule().getName() != null ){
            	if(uwagi == null) uwagi = "";
            	this.uwagi += owner.receiptStatus.getRule().getName();
            }
        } catch (Throwable ex) {
            Exception exception = new LoyaltyException(ex.getMessage(), ex);
            owner.context.getLogger().log(Level.SEVERE, exception.getMessage(), exception);
        }
    }

    @Override
    public INumber getAwardedPoints() {
        return this.awardedPoints;
    }

    @Override
    public DataRow getData() {
        return new ParamMap();
    }

    @Override
    public INumber getNewBalance() {
        // A missing or negative balance gives -1; otherwise balance 100 with 50 awarded gives 150.
        if ((this.balance == null) || (this.balance.isNegative())) {
            return TNumbersFactory.createNumber(-1);
        }
        return this.balance.add(getAwardedPoints());
    }

    @Override
    public AwardDetail[] getDetails() {
        ArrayList lines = new ArrayList();
        if (this.uwagi != null) {
            lines.add(new PointsAwardDetail(this));
        }
        return (AwardDetail[]) lines.toArray(new AwardDetail[lines.size()]);
    }

    @Override
    public boolean hasRedemption() {
        return false;
    }

    @Override
    public INumber getRedeemedPoints() {
        return TNumbersFactory.ZERO;
    }

    @Override
    public INumber getRedeemedAmount() {
        return TNumbersFactory.ZERO;
    }

    @Override
    public INumber getBonusAmount() {
        return TNumbersFactory.ZERO;
    }
}
