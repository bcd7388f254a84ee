package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * A VAT rate and the price arithmetic that rests on it. The rate is kept in percent (23 for
 * 23%); an exempt rate ("ZW") has rate -1 and adds no tax.
 */
public class PriceRounder implements Comparable<PriceRounder> {

	/** Places kept by divisions (net from gross) before the caller rounds. */
	private static final int SCALE = 10;
	private static final INumber EXEMPT_RATE = TNumbersFactory.createNumber(-1);

	private final DocumentHeader id;
	private final String name;
	private INumber rate;
	private boolean exempt;

	PriceRounder(DocumentHeader id, String name, INumber rate, boolean exempt) {
		this.id = id;
		this.name = name;
		this.exempt = exempt || (rate != null && rate.compareTo(EXEMPT_RATE) == 0);
		this.rate = this.exempt ? EXEMPT_RATE : (rate == null ? TNumbersFactory.ZERO : rate);
	}

	public DocumentHeader getId() {
		return id;
	}

	public DocumentHeader getDocumentHeader() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSymbol() {
		return name;
	}

	public String getDescription() {
		return name;
	}

	/** The rate in percent, -1 when exempt. */
	public INumber getRate() {
		return rate;
	}

	public INumber getValue() {
		return rate;
	}

	/** The rate in percent rounded to 2 places. */
	public INumber getRounded() {
		return rate.round(2);
	}

	/** The rate in percent; an exempt rate has none. */
	public INumber getPercent() throws LineException {
		if (exempt)
			throw new LineException("Stawka zwolniona (" + name + ") nie ma wartości procentowej");
		return rate;
	}

	/** Returnable packaging is charged as a deposit outside VAT, i.e. at the exempt rate. */
	public boolean isDepositRate() {
		return exempt;
	}

	public boolean isExempt() {
		return exempt;
	}

	public boolean getTaxFreeFlag() {
		return exempt;
	}

	/** Sets the rate as a fraction (0.23 for 23%); the rate is no longer exempt. */
	public void setRate(INumber fraction) throws TaxException {
		if (fraction == null)
			throw new TaxException("Stawka VAT nie została podana");
		if (fraction.isNegative())
			throw new TaxException("Ujemna stawka VAT: " + fraction);
		this.rate = fraction.moveDecimalPoint(2);
		this.exempt = false;
	}

	/** The rate as a fraction (0.23 for 23%), 0 when exempt. */
	public INumber getRateFactor() {
		return exempt ? TNumbersFactory.ZERO : rate.moveDecimalPoint(-2);
	}

	/** amount plus the rate's percent of it, unrounded (100 at 23% gives 123). */
	public INumber addTo(INumber amount) {
		return amount.add(amount.multiply(getRateFactor()));
	}

	/** A gross price rounded half up to grosze. */
	public INumber round(INumber price) {
		return price.round(2);
	}

	public INumber grossFromNet(INumber net) {
		return addTo(net);
	}

	public INumber toGross(INumber net) {
		return grossFromNet(net);
	}

	public INumber toGrossRounded(INumber net) {
		return grossFromNet(net).round(2);
	}

	/** net = gross / (1 + rate), to 10 places. */
	public INumber netFromGross(INumber gross) {
		return gross.divideStd(TNumbersFactory.ONE.add(getRateFactor()), SCALE);
	}

	/** The tax contained in a gross amount, to 10 places. */
	public INumber vatFromGross(INumber gross) {
		return gross.subtract(netFromGross(gross));
	}

	/** The tax on a net amount, unrounded. */
	public INumber vatFromNet(INumber net) {
		return net.multiply(getRateFactor());
	}

	/** Orders by rate; exempt counts as -1, so it comes below 0%. */
	@Override
	public int compareTo(PriceRounder other) {
		return rate.compareTo(other.rate);
	}
}
