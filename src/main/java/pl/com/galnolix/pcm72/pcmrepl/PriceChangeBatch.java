package pl.com.galnolix.pcm72.pcmrepl;

import java.util.ArrayList;
import java.util.TreeMap;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

import unnamed.DocumentItem3;
import unnamed.DocumentNote;
import unnamed.DocumentRecord;
import unnamed.TaxCalculator;

/**
 * A price-change document being written: its header, its line count and its totals per tax rate,
 * at the old price (net and tax) and at the new price (retail net and retail tax).
 */
class PriceChangeBatch {

	DocumentRecord document;
	int lineCount;
	private final TreeMap notes = new TreeMap();
	private final TreeMap values = new TreeMap();

	/**
	 * Adds a line's stock at the old price (IloscPocz) and at the new (Wartosc). Prices are gross
	 * when taxFromGross is 1, net otherwise; with vatFromValue 1 the tax is taken once from each
	 * rate's summed value, otherwise line by line and summed.
	 */
	void addLine(DocumentItem3 line, int vatFromValue, int taxFromGross) {
		int rate = line.getVatRate();
		DocumentNote note = (DocumentNote) notes.get(rate);
		INumber[] sums = (INumber[]) values.get(rate);
		if (note == null) {
			note = new DocumentNote();
			note.setTaxRate(rate);
			note.setNetValue(TNumbersFactory.ZERO);
			note.setTaxValue(TNumbersFactory.ZERO);
			note.setRetailNetValue(TNumbersFactory.ZERO);
			note.setRetailTaxValue(TNumbersFactory.ZERO);
			notes.put(rate, note);
			sums = new INumber[] { TNumbersFactory.ZERO, TNumbersFactory.ZERO };
			values.put(rate, sums);
		}
		INumber oldValue = line.getInitialQuantity().multiply(line.getQuantity()).round(2);
		INumber newValue = line.getNetValue().round(2);
		if (vatFromValue == 1) {
			sums[0] = sums[0].add(oldValue);
			sums[1] = sums[1].add(newValue);
			note.setTaxValue(tax(rate, sums[0], taxFromGross));
			note.setRetailTaxValue(tax(rate, sums[1], taxFromGross));
			note.setNetValue(net(rate, sums[0], note.getTaxValue(), taxFromGross));
			note.setRetailNetValue(net(rate, sums[1], note.getRetailTaxValue(), taxFromGross));
		} else {
			INumber oldTax = tax(rate, oldValue, taxFromGross);
			INumber newTax = tax(rate, newValue, taxFromGross);
			note.setTaxValue(note.getTaxValue().add(oldTax));
			note.setRetailTaxValue(note.getRetailTaxValue().add(newTax));
			note.setNetValue(note.getNetValue().add(net(rate, oldValue, oldTax, taxFromGross)));
			note.setRetailNetValue(note.getRetailNetValue().add(net(rate, newValue, newTax, taxFromGross)));
		}
	}

	private static INumber tax(int rate, INumber value, int taxFromGross) {
		return (taxFromGross == 1 ? TaxCalculator.taxFromGross(rate, value) : TaxCalculator.taxFromNet(rate, value)).round(2);
	}

	private static INumber net(int rate, INumber value, INumber tax, int taxFromGross) {
		return taxFromGross == 1 ? value.subtract(tax) : value;
	}

	/** The totals per tax rate, by rate. */
	DocumentNote[] getLines() {
		return (DocumentNote[]) notes.values().toArray(new DocumentNote[0]);
	}
}
