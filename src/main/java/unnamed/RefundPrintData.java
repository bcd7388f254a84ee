/*
 * Builds the field values for printing a refund correction document, and serves them to a template
 * print engine. The constructor does all the work: it reads the refunded receipt, customer and
 * shop, and writes strings into one map. Keys have the form dataset_field, or dataset_row_field
 * for table rows. It also records how many rows each table has. The getters only read that map and
 * those counts, so the data is fixed once construction finishes. getRowCount tells the engine how
 * many rows of each data set to request through getIndexedValue.
 */
package unnamed;

import java.awt.Image;
import java.util.Arrays;
import java.util.HashMap;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class RefundPrintData implements PrintDataSource {
    /**
     * Data set names are used in two ways: as key prefixes, where case must match exactly, and in
     * getRowCount, where they are compared ignoring case.
     */
    private String bdoName = "ds_Bdo";
    boolean bdoEnabled = false;
    private String generalName = "ds_General";
    private String productTableName = "ds_ProductTable";
    private String productTable2Name = "ds_ProductTable2";
    private String vatTableName = "ds_VatTable";

    /**
     * Row counts filled by the constructor; each is the number of indexed rows written for the
     * matching data set.
     */
    private int productCount = 0;
    private int productTable2Count = 0;
    private int vatCount = 0;

    private int shopNameLines80Count = 0;
    private int customerNameLines80Count = 0;
    private int shopNameLinesA4Count = 0;
    private int customerNameLinesA4Count = 0;

    // HashMapa, w ktorej sa przechowywane wartosci pol szablonu
    private HashMap values = new HashMap();

    @Override
    public String getValue(String name, String field) {
        String key = name + "_" + field;
        String v = (String)values.get(key);
        if (v == null)
            v = "";
        return v;
    }

    @Override
    public String getIndexedValue(String name, int row, int column, String field) {
        String key = name + "_" + row + "_" + field;
        String v = (String)values.get(key);

        if (v == null) {
            v = "";
        }
        return v;
    }


    @Override
    public int getRowCount(String name) {
        // ds_General always has one row, and the BDO data set has one row only when bdoEnabled is
        // set. Any unknown name gives zero rows, so the engine prints nothing for it.
        if (name.compareToIgnoreCase(generalName) == 0)
            return 1;
        else if (name.compareToIgnoreCase(productTableName) == 0)
            return productCount;
        else if (name.compareToIgnoreCase(productTable2Name) == 0)
            return productTable2Count;
        else if (name.compareToIgnoreCase(vatTableName) == 0)
            return vatCount;
        else if (name.compareToIgnoreCase("ds_ShopName80") == 0)
            return shopNameLines80Count;
        else if (name.compareToIgnoreCase("ds_CustomerName80") == 0)
            return customerNameLines80Count;
        else if (name.compareToIgnoreCase("ds_ShopNameA4") == 0)
            return shopNameLinesA4Count;
        else if (name.compareToIgnoreCase("ds_CustomerNameA4") == 0)
            return customerNameLinesA4Count;
        else if (name.compareToIgnoreCase(bdoName) == 0)
            return bdoEnabled ? 1 : 0;
        else
            return 0;
    }

    @Override
    public int getSegmentCount(String name) {
        return 1;
    }

    @Override
    public boolean isVisible(String name) {
        return true;
    }

    public Image getImage(String name, String field) {
        // No images are provided, so getObject, which delegates here, always returns null.
        return null;
    }

    @Override
    public Object getObject(String name, String field) {
        return getImage(name, field);
    }

    /**
     * Fills the value map in a fixed order. Later puts overwrite earlier ones with the same key.
     * Counters are set as their rows are written. Line reading or number parsing failures are
     * wrapped in DataException and thrown, so no partly built document is returned.
     */
    RefundPrintData(
        RefundedReceipt refundedReceipt,
        Customer customer,
        Shop shop,
        String docNumber,
        String docPosName,
        DateTime docDate,
        String cashierName,
        String docInterpretation,
        boolean excludeLoyalty,
        INumber paybackPoints
    ) {
        // BDO output needs both a non-empty BDO number on the shop and the application setting.
        // The shop is dereferenced here before the later null check.
        if (shop.getBdoNumber().length() > 0 && pl.com.galnolix.pcpos7.application.main.AppLauncher.getInstance().getSettings().isBdoEnabled())
            bdoEnabled = true;

        ReportUtils.fillShopFields("ds_General", values, shop);

        // For a known customer the name is also wrapped at 57 and 90 characters for the narrow and
        // A4 layouts. The number of lines returned becomes the row count, and row i is stored
        // under ds_CustomerName80_i_uf_CustomerName or ds_CustomerNameA4_i_uf_CustomerName.
        if (customer != null) {
            values.put(generalName + "_uf_CustomerName", customer.getName());
            values.put(generalName + "_uf_CustomerStreet", customer.getStreet());
            values.put(generalName + "_uf_CustomerPostalCode", customer.getPostalCode());
            values.put(generalName + "_uf_CustomerCity", customer.getCity());
            values.put(generalName + "_uf_CustomerNip", customer.getNip());
            values.put(generalName + "_uf_CustomerAddress", customer.getStreet() + ", " + customer.getHouseNumber());

            String[] lines80 = ThreadUtils.wrapText(customer.getName(), 57);
            customerNameLines80Count = lines80.length;
            for (int i = 0; i < lines80.length; i++)
                values.put("ds_CustomerName80_" + i + "_uf_CustomerName", lines80[i]);

            String[] linesA4 = ThreadUtils.wrapText(customer.getName(), 90);
            customerNameLinesA4Count = linesA4.length;
            for (int i = 0; i < linesA4.length; i++)
                values.put("ds_CustomerNameA4_" + i + "_uf_CustomerName", linesA4[i]);

        } else {
            // Without a customer the address fields are blanked, and the NIP is taken from the
            // receipt only when it is longer than one character. The wrapped name tables then keep
            // zero rows.
            values.put(generalName + "_uf_CustomerName", "");
            values.put(generalName + "_uf_CustomerStreet", "");
            values.put(generalName + "_uf_CustomerPostalCode", "");
            values.put(generalName + "_uf_CustomerCity", "");
            if (refundedReceipt.getCustomerNip().length() > 1) {
                values.put(generalName + "_uf_CustomerNip", refundedReceipt.getCustomerNip());
            } else {
                values.put(generalName + "_uf_CustomerNip", "");
            }
            values.put(generalName + "_uf_CustomerAddress", "");
        }

        // dane dotyczace BDO
        values.put(bdoName + "_uf_bdo", shop.getBdoNumber());


        //
        // --- DOCUMENT DATA ---
        //
        values.put(generalName + "_uf_DocNumber", docNumber);
        // When no points are given the key is not written and reads as an empty string.
        if (paybackPoints != null)
            values.put(generalName + "_uf_RefundPaybackPoints", paybackPoints.toStringFormatted("0.00"));
        try {
            // Failures in the resource lookup are printed and the header key is left unset, so
            // construction continues.
            values.put(generalName + "_uf_Header", refundedReceipt.isSimplifiedInvoice() ? LoyaltyMessages.getBundle().getString("TReceiptRefundPrintData.Korekta_faktury_uproszczonej_nr")
                : LoyaltyMessages.getBundle().getString("TReceiptRefundPrintData.Protokol_korekty_paragonu"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            values.put(generalName + "_uf_BaseReceiptUniqueNumber", refundedReceipt.getBaseReceiptUniqueNumber() != null ? refundedReceipt.getBaseReceiptUniqueNumber() : "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // A base receipt number of -1 means no base receipt and gives blank fields; otherwise
            // the document number is prefix, colon and number, for example "A:15".
            if (refundedReceipt.getBaseReceiptNumber() != -1) {
                values.put(generalName + "_uf_BaseReceiptDocNumber", refundedReceipt.getBaseReceiptPrefix() + ":" + refundedReceipt.getBaseReceiptNumber());
                values.put(generalName + "_uf_BaseReceiptFiscalNumber", "" + refundedReceipt.getBaseReceiptFiscalNumber());
            } else {
                values.put(generalName + "_uf_BaseReceiptDocNumber", "");
                values.put(generalName + "_uf_BaseReceiptFiscalNumber", "");
            }
        } catch (ReceiptAccessException e) {
            e.printStackTrace();
        }
        // The sale date falls back to the document date when the receipt has none.
        String dateOfSaleStr = refundedReceipt.getDocumentDate().format("dd.MM.yyyy");
        if (refundedReceipt.getSaleDate() != null)
            dateOfSaleStr = refundedReceipt.getSaleDate().format("dd.MM.yyyy");

        values.put(generalName + "_uf_DocDate", docDate.format("dd.MM.yyyy"));
        values.put(generalName + "_uf_DocDateOfSale", dateOfSaleStr);
        values.put(generalName + "_uf_DocPosName", docPosName);

        // rabat
        if (!refundedReceipt.getDiscountTotal().isZero()) {
            values.put(generalName + "_uf_DiscountTitle", LoyaltyMessages.getBundle().getString("TReceiptRefundPrintData.Rabat"));        // Rabat
            values.put(generalName + "_uf_DiscountValue", refundedReceipt.getDiscountAmount().toStringFormatted("0.00"));
            values.put(generalName + "_uf_DiscountCurrenct", "zł");
        }
        // A difference of corrected minus original total picks the label and sign. Example:
        // corrected 80.00, original 100.00 gives -20.00, so the decrease labels are used and
        // "20.00" is printed with its words. A zero or positive difference uses the to-pay labels
        // and prints as is.
        INumber docToPayTotal = refundedReceipt.getCorrectedTotal().subtract(refundedReceipt.getOriginalTotal());
        if (docToPayTotal.asDouble() < 0) {
            values.put(generalName + "_uf_DocToPayTotalName", LoyaltyMessages.getBundle().getString("TReceiptRefundPrintData.Zmniejszenie_sprzedazy"));
            values.put(generalName + "_uf_DocValueTotal", docToPayTotal.negate().toStringFormatted("0.00"));
            values.put(generalName + "_uf_DocValueTotalVerbal", TNumbersFactory.numberToText(docToPayTotal.negate()));
            values.put(generalName + "_uf_DocTaxName", LoyaltyMessages.getBundle().getString("TReceiptRefundPrintData.Zmniejszenie_podatku"));
        } else {
            values.put(generalName + "_uf_DocToPayTotalName", LoyaltyMessages.getBundle().getString("TReceiptRefundPrintData.Do_zaplaty"));
            values.put(generalName + "_uf_DocValueTotal", docToPayTotal.toStringFormatted("0.00"));
            values.put(generalName + "_uf_DocValueTotalVerbal", TNumbersFactory.numberToText(docToPayTotal));
            values.put(generalName + "_uf_DocTaxName", LoyaltyMessages.getBundle().getString("TReceiptRefundPrintData.Podatek"));
        }

        if (refundedReceipt.getComment().length() > 0)
            values.put(generalName + "_uf_DocValueComment", refundedReceipt.getComment());

        if (docInterpretation.length() > 0)
            values.put(generalName + "_uf_DocInterpretation", docInterpretation);

        // Unlike the total above, the paid value is written without negation, so it keeps the sign
        // of the difference.
        values.put(generalName + "_uf_DocValuePaid", docToPayTotal.toStringFormatted("0.00"));
        values.put(generalName + "_uf_DocValueRemains", "");
        values.put(generalName + "_uf_DocPaymentDate", "");
        values.put(generalName + "_uf_DocRightCashierName", cashierName);

        // The shop fields written here overwrite any keys of the same name from fillShopFields,
        // and the shop name is wrapped at 57 and 90 characters like the customer name.
        if (shop != null) {
            values.put(generalName + "_uf_ShopName", shop.getName());
            values.put(generalName + "_uf_ShopStreet", shop.getStreet());
            values.put(generalName + "_uf_ShopPostalCode", shop.getPostalCode());
            values.put(generalName + "_uf_ShopCity", shop.getCity());
            values.put(generalName + "_uf_ShopNip", shop.getNip());
            values.put(generalName + "_uf_ShopPhone", shop.getPhone());
            values.put(generalName + "_uf_ShopAddress", shop.getStreet() + ", " + shop.getHouseNumber());

            String[] lines80 = ThreadUtils.wrapText(shop.getName(), 57);
            shopNameLines80Count = lines80.length;
            for (int i = 0; i < lines80.length; i++)
                values.put("ds_ShopName80_" + i + "_uf_ShopName", lines80[i]);

            String[] linesA4 = ThreadUtils.wrapText(shop.getName(), 90);
            shopNameLinesA4Count = linesA4.length;
            for (int i = 0; i < linesA4.length; i++)
                values.put("ds_ShopNameA4_" + i + "_uf_ShopName", linesA4[i]);
        }

        INumber sumLinesNet = TNumbersFactory.ZERO;
        INumber sumLinesVat = TNumbersFactory.ZERO;
        INumber sumLinesBrt = TNumbersFactory.ZERO;

        // productCount counts only printed lines, so row indexes stay contiguous and Lp is the row
        // index plus one.
        productCount = 0;
        productTable2Count = 0;

        try {
            // A NumberFormatException or ReceiptAccessException ends the loop and is passed on to
            // the caller, so no document is built with lines missing.
            for (int i = 0; i < refundedReceipt.getLineCount(); i++) {
                try {
                    RefundedLine line = refundedReceipt.getLine(i);
                    // Canceled lines are skipped. When excludeLoyalty is set, lines whose product
                    // has reward loyalty data are also skipped. Example: a canceled line followed
                    // by two normal lines gives rows 0 and 1 with Lp 1 and 2.
                    if (!line.isCanceled() && !(excludeLoyalty && line.getProduct().hasLoyaltyData() && line.getProduct().getLoyaltyData().isReward())) {
                        values.put(productTableName + "_" + productCount + "_if_LineLp", (new Integer(productCount + 1)).toString()); // Lp
                        values.put(productTableName + "_" + productCount + "_if_LineProductName", line.getProduct().getName()); // Nazwa produktu
                        values.put(productTableName + "_" + productCount + "_if_LineUnitName", line.getProduct().getUnit().getName()); // Jednostka
                        values.put(productTableName + "_" + productCount + "_if_LineQuantity", line.getQuantity().toStringFormattedNoTrailingZeros(3)); // Liczba
                        // The unit gross price is derived as gross amount divided by quantity to
                        // two places, for example 10.00 over quantity 4 gives 2.50.
                        values.put(productTableName + "_" + productCount + "_if_LinePriceBrt", line.getAmountBrt().divideStd(line.getQuantity(), 2).toStringFormatted("0.00")); // Cena jednostkowa brutto
                        values.put(productTableName + "_" + productCount + "_if_LineAmountBrt", line.getAmountBrt().toStringFormatted("0.00")); // Wartosc brutto
                        values.put(productTableName + "_" + productCount + "_if_LineAmountNet", line.getAmountNet().toStringFormatted("0.00")); // Wartosc netto
                        values.put(productTableName + "_" + productCount + "_if_LineVatRate", line.getVatRate().getName()); // Stawka VAT
                        values.put(productTableName + "_" + productCount + "_if_LineAmountVat", line.getAmountVat().toStringFormatted("0.00")); // Wartosc VAT
                        values.put(productTableName + "_" + productCount + "_if_LinePkwiu", line.getProduct().getPkwiu()); // PKWiU
                        values.put(productTableName + "_" + productCount + "_if_LineBarcode", line.getBarcode()); // Barkod
                        values.put(productTableName + "_" + productCount + "_if_LineIndex", line.getProduct().getIndex()); // Indeks

                        // kolumny sekcji Discount
                        if (line.getDiscount().getType() == DiscountType.RATE) {
                            if (line.getPrice().compareTo(line.getBasePrice()) != 0 && line.getDiscountValue().isPositive()) {
                                values.put(productTableName + "_" + productCount + "_if_LineDiscount", line.getDiscountValue().toStringFormatted("0.00")); // Rabat
                            } else {
                                values.put(productTableName + "_" + productCount + "_if_LineDiscount", line.getDiscount().getValue().toStringFormatted("0.00") + "%"); // Rabat
                            }
                            values.put(productTableName + "_" + productCount + "_if_LineValueOfDiscount", line.getDiscountValue().toStringFormatted("0.00")); // Wartosc Rabatu
                            values.put(productTableName + "_" + productCount + "_if_LineBasePrice", line.getBasePrice().toStringFormatted("0.00")); // Cena bazowa

                        } else if (line.getDiscount().getType() == DiscountType.VALUE) {
                            values.put(productTableName + "_" + productCount + "_if_LineDiscount", line.getDiscount().getValue().toStringFormatted("0.00")); // Rabat
                            values.put(productTableName + "_" + productCount + "_if_LineValueOfDiscount", line.getDiscountValue().toStringFormatted("0.00")); // Wartosc Rabatu
                            values.put(productTableName + "_" + productCount + "_if_LineBasePrice", line.getBasePrice().toStringFormatted("0.00")); // Cena bazowa

                        } else if (line.getDiscountValue().isPositive()) {
                            values.put(productTableName + "_" + productCount + "_if_LineDiscount", " "); // Rabat
                            values.put(productTableName + "_" + productCount + "_if_LineValueOfDiscount", line.getDiscountValue().toStringFormatted("0.00")); // Wartosc Rabatu
                            values.put(productTableName + "_" + productCount + "_if_LineBasePrice", line.getBasePrice().toStringFormatted("0.00")); // Cena bazowa

                        } else {
                            // Brak rabatow
                            values.put(productTableName + "_" + productCount + "_if_LineDiscount", " "); // Rabat
                            values.put(productTableName + "_" + productCount + "_if_LineValueOfDiscount", " "); // Wartosc Rabatu
                            values.put(productTableName + "_" + productCount + "_if_LineBasePrice", line.getBasePrice().toStringFormatted("0.00")); // Cena bazowa
                        }
                        productCount++;
                    }
                } catch (LineException ex) {
                    // A failing line is printed and skipped without advancing productCount. The
                    // next printed line reuses that row index and overwrites every key it left
                    // behind.
                    ex.printStackTrace();
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            throw new DataException("Nie odczytano pozycji paragonu: " + e.getMessage(), e);
        } catch (ReceiptAccessException e) {
            e.printStackTrace();
            throw new DataException("Nie odczytano pozycji paragonu: " + e.getMessage(), e);
        }
        values.put(productTable2Name + "_0_uf2_SumLinesNet", sumLinesNet.toStringFormatted("0.00"));    // suma netto
        values.put(productTable2Name + "_0_uf2_SumLinesVat", sumLinesVat.toStringFormatted("0.00"));    // suma vat
        values.put(productTable2Name + "_0_uf2_SumLinesBrt", sumLinesBrt.toStringFormatted("0.00"));    // suma brt

        // sumowanie vatow
        INumber sumVatNet = TNumbersFactory.ZERO;
        INumber sumVatVat = TNumbersFactory.ZERO;
        INumber sumVatBrt = TNumbersFactory.ZERO;

        VatSummaryRow[] vatRows = refundedReceipt.getVatRows();
        // VAT rows are sorted by descending rate before indexing, so row 0 is the highest rate,
        // and vatCount fixes the table length.
        Arrays.sort(vatRows, new RefundVatRateComparator(this));
        vatCount = vatRows.length;
        for (int i = 0; i < vatRows.length; i++) {
            values.put(vatTableName + "_" + i + "_if_VatRate", vatRows[i].getVatRate().getName()); // Stawka VAT
            // Negative amounts are negated before formatting, so the table shows absolute values,
            // for example a net of -81.30 prints as "81.30".
            if (vatRows[i].getNet().asDouble() < 0)
                values.put(vatTableName + "_" + i + "_if_VatNet", vatRows[i].getNet().negate().toStringFormatted("0.00")); // Netto
            else
                values.put(vatTableName + "_" + i + "_if_VatNet", vatRows[i].getNet().toStringFormatted("0.00")); // Netto

            if (vatRows[i].getVat().asDouble() < 0)
                values.put(vatTableName + "_" + i + "_if_VatVat", vatRows[i].getVat().negate().toStringFormatted("0.00")); // Vat
            else
                values.put(vatTableName + "_" + i + "_if_VatVat", vatRows[i].getVat().toStringFormatted("0.00")); // Vat

            if (vatRows[i].getBrt().asDouble() < 0)
                values.put(vatTableName + "_" + i + "_if_VatBrt", vatRows[i].getBrt().negate().toStringFormatted("0.00")); // Brutto
            else
                values.put(vatTableName + "_" + i + "_if_VatBrt", vatRows[i].getBrt().toStringFormatted("0.00")); // Brutto

            // The sums accumulate the signed amounts; only their printed form is made absolute
            // below.
            sumVatBrt = sumVatBrt.add(vatRows[i].getBrt());
            sumVatNet = sumVatNet.add(vatRows[i].getNet());
            sumVatVat = sumVatVat.add(vatRows[i].getVat());
        }
        // The VAT table totals are also written as the totals of row 0 of the product table, each
        // made absolute in the same way.
        if (sumVatNet.asDouble() < 0)
            values.put(productTableName + "_0_uf_SumLinesNet", sumVatNet.negate().toStringFormatted("0.00"));    // suma netto
        else
            values.put(productTableName + "_0_uf_SumLinesNet", sumVatNet.toStringFormatted("0.00"));    // suma netto
        if (sumVatVat.asDouble() < 0)
            values.put(productTableName + "_0_uf_SumLinesVat", sumVatVat.negate().toStringFormatted("0.00"));    // suma vat
        else
            values.put(productTableName + "_0_uf_SumLinesVat", sumVatVat.toStringFormatted("0.00"));    // suma vat
        if (sumVatBrt.asDouble() < 0)
            values.put(productTableName + "_0_uf_SumLinesBrt", sumVatBrt.negate().toStringFormatted("0.00"));    // suma brt
        else
            values.put(productTableName + "_0_uf_SumLinesBrt", sumVatBrt.toStringFormatted("0.00"));    // suma brt


        if (sumVatNet.asDouble() < 0)
            values.put(vatTableName + "_0_uf_SumVatNet", sumVatNet.negate().toStringFormatted("0.00"));    // suma netto
        else
            values.put(vatTableName + "_0_uf_SumVatNet", sumVatNet.toStringFormatted("0.00"));    // suma netto
        if (sumVatVat.asDouble() < 0)
            values.put(vatTableName + "_0_uf_SumVatVat", sumVatVat.negate().toStringFormatted("0.00"));    // suma vat
        else
            values.put(vatTableName + "_0_uf_SumVatVat", sumVatVat.toStringFormatted("0.00"));    // suma vat
        if (sumVatBrt.asDouble() < 0)
            values.put(vatTableName + "_0_uf_SumVatBrt", sumVatBrt.negate().toStringFormatted("0.00"));    // suma brt
        else
            values.put(vatTableName + "_0_uf_SumVatBrt", sumVatBrt.toStringFormatted("0.00"));    // suma brt

        // The sign of the tax value follows the net sum rather than the VAT sum. A positive net
        // prints the VAT sum as is; a zero or negative net prints it negated, for example net
        // -100.00 and VAT -23.00 give "23.00".
        if (sumVatNet.asDouble() > 0)
            values.put(generalName + "_uf_DocTaxValue", sumVatVat.toStringFormatted("0.00"));
        else
            values.put(generalName + "_uf_DocTaxValue", sumVatVat.negate().toStringFormatted("0.00"));

    }
}
