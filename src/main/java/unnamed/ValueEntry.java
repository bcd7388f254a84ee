/*
 * Holds one labelled value: the constructor builds new String instances from label and
 * description, passes amount through TNumbersFactory.createNumber, and stores rate, kind and the
 * two flags as given, while the getters return the stored fields.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class ValueEntry implements ValueEntryProvider {

	private INumber amount = TNumbersFactory.ZERO;
    private INumber rate = TNumbersFactory.ZERO;
	private String label = "";
	private String description = "";
	private ValueKind kind = ValueKind.ADD;
	private boolean flagged = false;
    private boolean active = false;

	public ValueEntry(String label, String description, INumber amount, INumber rate, INumber padding, ValueKind kind,
            boolean flagged, boolean active) {
		super();
		this.label = new String(label);
		this.description = new String(description);
		this.amount = TNumbersFactory.createNumber(amount);
		this.kind = kind;
		this.flagged = flagged;
        // Stored as the passed reference, whereas amount goes through createNumber.
        this.rate = rate;
        this.active = active;
	}

	@Override
    public INumber getRate() {
        return rate;
    }

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public INumber getAmount() {
		return amount;
	}

	@Override
	public ValueKind getKind() {
		return kind;
	}

}
