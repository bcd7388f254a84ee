package unnamed;

/**
 * The detail line of a loyalty award that names the bonus rule the server applied.
 */
class PointsAwardDetail implements AwardDetail {
	final LoyaltyAwardDetails award;

	PointsAwardDetail(LoyaltyAwardDetails award) {
		this.award = award;
	}
}
