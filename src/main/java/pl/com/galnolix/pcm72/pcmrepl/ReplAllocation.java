/*
 * Accumulates signed money totals for pairs of replication document lines, both onto a shared
 * Document header and into per-tax-rate summaries. The caller sets document first (newReplState
 * does this) and then calls distributeAmounts once per line pair, so the header totals and the
 * summary map keep growing across calls. Each value is rounded to two places before it is added,
 * and the first line of each pair is subtracted.
 */
package pl.com.galnolix.pcm72.pcmrepl;

import java.util.HashMap;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

import unnamed.TaxCalculator;
import unnamed.DocumentNote;
import unnamed.Document;
import unnamed.DocumentLine;

class ReplAllocation {

	Document document;
	int mode;
	/**
	 * Per-rate summaries keyed by the line tax rate as an Integer, with one DocumentNote per
	 * distinct rate, kept for as long as this object lives.
	 */
	private HashMap summaries;

	ReplAllocation() {
		summaries = new HashMap();
	}

	/**
	 * Expects document to be non-null with non-null totals. priceType 0 rounds each unit price
	 * before multiplying by quantity; any other value rounds once per line value.
	 */
	void distributeAmounts(DocumentLine[] lines, int priceType, int taxType) {
		for (int idx = 0; idx < lines.length; idx++) {
			DocumentLine line = lines[idx];
			// The first line of a pair is counted negatively
			INumber multiplier = TNumbersFactory.ONE;
			if (idx == 0) {
				multiplier = multiplier.negate();
			}

			INumber detailTax = TNumbersFactory.ZERO;
			INumber detailAmount = TNumbersFactory.ZERO;
			INumber detailNetValue = TNumbersFactory.ZERO;
			INumber detailTaxValue = TNumbersFactory.ZERO;
			INumber grossValue = TNumbersFactory.ZERO;
			INumber taxValue = TNumbersFactory.ZERO;
			INumber discountFactor = TNumbersFactory.ZERO;
			INumber complementDiscountFactor = TNumbersFactory.ONE;
			if (line.getTaxRate() > 0) {
				// The stored rate is scaled down four decimal places, so 2300 becomes 0.23 and its
				// complement 1.23; a rate of zero or less keeps 0 and 1.
				discountFactor = TNumbersFactory.createNumber(line.getTaxRate()).moveDecimalPoint(-4);
				complementDiscountFactor = TNumbersFactory.createNumber(line.getTaxRate()).moveDecimalPoint(-4)
						.add(TNumbersFactory.ONE);
			}

			INumber netValue;
			INumber detailNetAmount;
			INumber detailTaxAmount;
			if (priceType == 0) {
				netValue = line.getNetPrice().round(2).multiply(line.getQuantity()).round(2);
				detailNetAmount = discountFactor.multiply(line.getNetPrice().round(2)).round(2)
						.multiply(line.getQuantity()).round(2);
				detailTaxAmount = discountFactor.multiply(line.getWarehousePrice().round(2)).round(2)
						.multiply(line.getQuantity()).round(2);
				if (taxType == 0) {
					detailTax = line.getRetailPrice().round(2).multiply(line.getQuantity()).round(2);
					detailAmount = discountFactor.multiply(line.getRetailPrice().round(2)).round(2)
							.multiply(line.getQuantity()).round(2);
				} else {
					// The gross unit price is the retail price times (1 + rate). detailAmount
					// comes from TaxCalculator.taxFromGross on that gross, and detailTax takes
					// whatever remains of the gross line amount, so the two always add back up to
					// it.
					INumber grossUnitWithDiscount = complementDiscountFactor.multiply(line.getRetailPrice()).round(2);
					INumber netUnitWithTax = TaxCalculator.taxFromGross(line.getTaxRate(), grossUnitWithDiscount)
							.round(2);
					INumber grossUnitAmount = grossUnitWithDiscount.multiply(line.getQuantity()).round(2);
					detailAmount = netUnitWithTax.multiply(line.getQuantity()).round(2);
					detailTax = grossUnitAmount.subtract(detailAmount);
				}
			} else {
				netValue = line.getNetPrice().round(2).multiply(line.getQuantity()).round(2);
				detailNetAmount = discountFactor.multiply(netValue).round(2);
				detailTaxAmount = discountFactor
						.multiply(line.getWarehousePrice().round(2).multiply(line.getQuantity()).round(2)).round(2);
				if (taxType == 0) {
					detailTax = line.getRetailPrice().round(2).multiply(line.getQuantity()).round(2);
					detailAmount = discountFactor.multiply(detailTax).round(2);
				} else {
					// This is the same split as the per-unit branch, but it is applied to the
					// whole line gross, which is rounded once for the line rather than once per
					// unit.
					INumber grossLineAmount = complementDiscountFactor.multiply(line.getRetailPrice()).round(2)
							.multiply(line.getQuantity()).round(2);
					detailAmount = TaxCalculator.taxFromGross(line.getTaxRate(), grossLineAmount).round(2);
					detailTax = grossLineAmount.subtract(detailAmount);
				}
			}

			// Because index 0 gets the -1 multiplier, a pair of lines with equal values adds zero,
			// and only the difference of the second line over the first reaches the totals.
			INumber signedNetValue = multiplier.multiply(netValue);
			INumber signedDetailNetAmount = multiplier.multiply(detailNetAmount);
			INumber signedDetailTax = multiplier.multiply(detailTax);
			INumber signedDetailAmount = multiplier.multiply(detailAmount);
			INumber signedTaxValue = multiplier.multiply(detailTaxAmount);
			document.setNetTotal(document.getNetTotal().add(signedNetValue));
			document.setTaxTotal(document.getTaxTotal().add(signedDetailNetAmount));
			document.setRetailNetTotal(document.getRetailNetTotal().add(signedDetailTax));
			document.setRetailTaxTotal(document.getRetailTaxTotal().add(signedDetailAmount));
			document.setWarehouseTaxTotal(document.getWarehouseTaxTotal().add(signedTaxValue));

			// Totals per tax rate
			DocumentNote summary = (DocumentNote) summaries.get(line.getTaxRate());
			// The first line seen with a given rate creates its summary with zero values.
			if (summary == null) {
				summary = new DocumentNote();
				summary.setTaxRate(line.getTaxRate());
				summary.setNetValue(TNumbersFactory.ZERO);
				summary.setRetailNetValue(TNumbersFactory.ZERO);
				summary.setTaxValue(TNumbersFactory.ZERO);
				summary.setRetailTaxValue(TNumbersFactory.ZERO);
				summaries.put(Integer.valueOf(line.getTaxRate()), summary);
			}
			summary.setNetValue(summary.getNetValue().add(signedNetValue));
			summary.setTaxValue(summary.getTaxValue().add(signedDetailNetAmount));
			summary.setRetailNetValue(summary.getRetailNetValue().add(signedDetailTax));
			summary.setRetailTaxValue(summary.getRetailTaxValue().add(signedDetailAmount));
			// For line-level pricing with a positive rate, the tax parts are recomputed from the
			// accumulated per-rate net values and replace what was added above. Rounding therefore
			// happens on the rate total rather than being summed per line.
			if (priceType == 1 && line.getTaxRate() > 0) {
				summary.setTaxValue(discountFactor.multiply(summary.getNetValue()).round(2));
				if (taxType == 0) {
					summary.setRetailTaxValue(discountFactor.multiply(summary.getRetailNetValue()).round(2));
				} else {
					// The gross rate total is split back into parts: net is gross / (1 + rate) to
					// two places and tax is the remainder, e.g. 123.00 at 0.23 gives net 100.00
					// and tax 23.00.
					INumber grossSummaryAmount = summary.getRetailNetValue().add(summary.getRetailTaxValue());
					INumber netSummaryAmount = grossSummaryAmount.divideStd(complementDiscountFactor, 2);
					INumber summaryTaxAmount = grossSummaryAmount.subtract(netSummaryAmount);
					summary.setRetailNetValue(netSummaryAmount);
					summary.setRetailTaxValue(summaryTaxAmount);
				}
			}
		}
	}
}
