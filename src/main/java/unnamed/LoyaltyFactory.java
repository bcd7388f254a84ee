package unnamed;

/** Loyalty entries from the points rows of an imported document (TowId, MagId of the row). */
public class LoyaltyFactory {

	private LoyaltyFactory() {
	}

	public static LoyaltyEntry create(Integer docId, DataRow row, Integer ruleId, Integer ordinal, Integer accountId) {
		return new LoyaltyEntry(docId.intValue(), ruleId.intValue(), ordinal, accountId,
				row.hasValue("TowId") ? row.getInteger("TowId").intValue() : 0, row.hasValue("MagId") ? row.getInteger("MagId").intValue() : 0);
	}
}
