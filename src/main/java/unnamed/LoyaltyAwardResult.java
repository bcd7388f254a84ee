/*
 * Wraps one receipt's award outcome: the constructor copies the receipt's points to award into the
 * redemption data, then builds the details object, which reads card, receiptStatus and context
 * back from this instance. The cancellation calls do nothing, and isCancelled always answers
 * false.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

class LoyaltyAwardResult implements AwardInfo {
    final PaybackLoyalty context;
    private final Event transaction;
    final RedemptionValue receiptStatus;
    private LoyaltyAwardDetails pointsDetails;
    LoyaltyCard card;
    private INumber pointsToAward;

    LoyaltyAwardResult(PaybackLoyalty config, Event paragon, LoyaltyCard card, RedemptionValue receiptStatus) {
        this.context = config;
        this.transaction = paragon;
        this.card = card;
        this.receiptStatus = receiptStatus;

        pointsToAward = paragon.getPointsToAward();

        // Zero or missing points leave the value already held by receiptStatus.
        if (pointsToAward != null && !pointsToAward.isZero() && this.receiptStatus != null) {
            this.receiptStatus.setValue(pointsToAward);
        }
        //jezeli sa dane o przyznanych i zrealizowanych punktach
        if (receiptStatus != null) {
            // Must run after the fields above are set; without receiptStatus no details exist and
            // getAwardDetails throws.
            pointsDetails = new LoyaltyAwardDetails(this);
        }
    }

    @Override
    public void setCancelTime(long newCancelTime) {
    }

    @Override
    public AwardDetails getAwardDetails() throws ItemAccessException {
        if (this.pointsDetails == null) {
            throw new ItemAccessException("Brak informacji o przyznanych punktach");
        }
        return this.pointsDetails;
    }

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public void cancel() {
	}
}
