package unnamed;

import java.util.ArrayList;

/** PC-Loyalty's answer to an issue: one entry (LoyaltyEntry2) a coupon or voucher asked for. */
public class CouponResponse {

	private final ArrayList entries = new ArrayList();

	CouponResponse(XmlNode answer) {
		for (XmlNode child : answer.getChildren())
			if (child.getName().equals("Entry"))
				entries.add(new LoyaltyEntry2(child));
	}

	public ArrayList getEntries() {
		return entries;
	}
}
