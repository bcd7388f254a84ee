package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** PC-Loyalty's answer to points registered: the points given and the balance before and after. */
public class PointsResponse {

	/** Points, PreviousBalance and Balance of the answer. */
	public static class Summary {
		private final XmlNode node;

		Summary(XmlNode node) {
			this.node = node;
		}

		public INumber getPoints() {
			return number("Points");
		}

		public INumber getPreviousBalance() {
			return number("PreviousBalance");
		}

		public INumber getBalance() {
			return number("Balance");
		}

		private INumber number(String name) {
			String text = node.getChildText(name);
			return text == null || text.isEmpty() ? null : TNumbersFactory.createNumber(text);
		}
	}

	private final Summary summary;

	PointsResponse(XmlNode answer) {
		summary = new Summary(answer);
	}

	public Summary getSummary() {
		return summary;
	}
}
