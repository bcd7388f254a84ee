/*
 * Accumulates net and tax amounts, each in a main and a detail variant, for one integer VAT rate
 * while InvoiceDocument.groupedByRate walks its lines. groupedByRate later replaces the tax
 * fields, and toRecord exports all five values under Stawka, Netto, Podatek, NettoDet and
 * PodatekDet. The fields are package-private and are changed directly by the grouping code.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class VatGroup {
    Integer rate = null;
    INumber net;
    INumber tax;
    INumber netDetail;
    INumber taxDetail;
    final InvoiceDocument owner;

    public VatGroup(InvoiceDocument invDoc, Integer rte, INumber net, INumber tax, INumber netDetail, INumber taxDetail) {
        this.net = TNumbersFactory.ZERO;
        this.tax = TNumbersFactory.ZERO;
        this.netDetail = TNumbersFactory.ZERO;
        this.taxDetail = TNumbersFactory.ZERO;
        owner = invDoc;
        rate = rte;
        this.net = net;
        this.tax = tax;
        this.netDetail = netDetail;
        this.taxDetail = taxDetail;
    }

    DataRow toRecord() {
        ParamMap ret = new ParamMap();
        ret.put("Stawka", rate);
        ret.put("Netto", net.asBigDecimal());
        ret.put("Podatek", tax.asBigDecimal());
        ret.put("NettoDet", netDetail.asBigDecimal());
        ret.put("PodatekDet", taxDetail.asBigDecimal());
        return ret;
    }
}
