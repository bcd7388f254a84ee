/*
 * Drives a thermal fiscal printer over a serial port through the command helpers it inherits.
 * beginReceipt sends a receipt header and stores the new ReceiptState in currentReceipt.
 * printSaleLine turns a gross line value into a unit price for printItemLine, and printSubtotal
 * sends the total and clears currentReceipt. buildReport first calls readPrinterState to parse the
 * printer's registers into the inherited vatTable, then copies the groups chosen by reportFlags
 * into a ReportSpec. Number parse errors during the read are rethrown as FiscalPrinterException.
 */
package unnamed;

import pl.com.galnolix.serialport.ISerialPort;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class ThermalFiscalPrinter extends BaseFiscalPrinter implements FiscalPrinterApi {

    public ThermalFiscalPrinter(TerminalConfig options, TerminalConfig secondaryOptions, AppLogger logger, ISerialPort port) {
        super(options, secondaryOptions, logger, port);
    }

    @Override
    public ReceiptSession2 beginReceipt(ReceiptHeader receiptHeader,
                                        String cashierNumber, String header, Customer customer, String cashRegisterPin, String cashRegisterAddress, DateTime dateTime, ItemDescriptor shopInfo, ItemDescriptor secondaryInfo, String notes, SalesOptions options)
            throws FiscalPrinterException {
        // A receipt that is still open causes one request to be sent before the new header.
        if (hasOpenReceipt()) {
            sendRequest(buildCommand(""));
        }
        // The receipt header and the cashier are stored on the instance, not sent with this
        // command.
        this.header = receiptHeader;
        this.cashier = cashierNumber;
        String shopHeader = shopInfo.getLine1() + "\r"
                + shopInfo.getLine2() + "\r"
                + shopInfo.getLine3() + "\r"
                + shopInfo.getLine4();
        // Each field is padded to a fixed width. The second value is 0 in fiscal mode and 1
        // otherwise.
        sendCommand(buildCommand(String.format(
                "",
                new Object[]{
                        Integer.valueOf(0),
                        Integer.valueOf(this.fiscalMode ? 0 : 1),
                        ThreadUtils.pad(cashRegisterPin, 15),
                        shopHeader,
                        ThreadUtils.pad(shopInfo.getLine5(), 20),
                        ThreadUtils.pad(dateTime.format(""), 16),
                        ThreadUtils.pad(cashRegisterAddress, 20),
                        ThreadUtils.pad(header, 30)})));
        // The new state starts at 0 and is both stored and returned, so the caller and later calls
        // share one object.
        currentReceipt = new ReceiptState(this, header, 0);
        return currentReceipt;
    }

    @Override
    public void printSaleLine(ReceiptSession2 receipt, String itemTitle, String itemCode,
                              VatRate vatRate, INumber quantity, INumber grossPriceValue,
                              DiscountInfo discountDescriptor, String[] extraLines,
                              String netPriceInE27) throws FiscalPrinterException {
        // A closed receipt silently ignores further sale lines; a null receipt still goes on to
        // print.
        if (receipt != null && ((ReceiptState) receipt).closed) {
            return;
        }
        INumber netPriceFromGross;
        // The discount is folded into the price (DISCOUNT_IN_PRICE), so the item line below is
        // sent with a zero NONE discount.
        netPriceFromGross = applyDiscount(
                quantity, grossPriceValue, discountDescriptor, PriceFlag.DISCOUNT_IN_PRICE);
        // The line value divided by the quantity, to 2 places, gives the unit price. For example,
        // 10 units with a line value of 25.00 give 2.50.
        INumber unitPrice = netPriceFromGross.divideStd(quantity, 2);
        printItemLine(receipt, itemTitle, itemCode, vatRate, quantity, unitPrice,
                new LineDiscount(LineDiscount.kindOf(DiscountType2.NONE), TNumbersFactory.ZERO.asBigDecimal()),
                false, false);
    }

    @Override
    public void printSubtotal(ReceiptSession2 receipt, INumber paidAmount,
                              DiscountInfo discountDescriptor, LineItem2[] items, PaymentLine3[] paymentLines) {
        INumber totalWithDiscount;
        // A missing paid amount falls back to the inherited zero value.
        if (paidAmount == null) {
            paidAmount = zero;
        }
        totalWithDiscount = paidAmount;
        // Only a VALUE discount is added back onto the paid amount; other discount types leave it
        // unchanged.
        if (discountDescriptor.getType() == DiscountType2.VALUE) {
            totalWithDiscount = totalWithDiscount.add(discountDescriptor.getValue());
        }
        String totalText = totalWithDiscount.toStringFormatted("");
        // The formatted total goes in the last field, after four fixed values.
        sendCommand(buildCommand(String.format(
                "",
                new Object[]{
                        Integer.valueOf(1),
                        Integer.valueOf(0),
                        "",
                        Integer.valueOf(0),
                        totalText})));
        currentReceipt = null;
    }

    @Override
    public boolean isFiscalCapable() {
        return true;
    }

    @Override
    public Report buildReport(int reportFlags) throws FiscalPrinterException {
        // vatRateCount counts the used slots and sizes the ReportSpec. rateIndex numbers the
        // reported rates without gaps.
        int vatRateCount = 0;
        int rateIndex = 0;
        ReportSpec report = null;
        INumber currentRate = TNumbersFactory.createNumber(0);
        INumber netValue = TNumbersFactory.createNumber(0);
        INumber vatValue = TNumbersFactory.createNumber(0);
        // The registers are read again on every call, so each report reflects the printer's
        // current state.
        readPrinterState();
        // a rate of 101 marks an unused slot in the printer's VAT table
        for (INumber r : vatTable.vatRates) {
            if (r.compareTo(TNumbersFactory.createNumber(101)) != 0) {
                vatRateCount++;
            }
        }
        // Each flag bit adds one group: 0x1 the last sale number and date code, 0x2 the grand
        // total, 0x4 the amounts per rate, 0x10 the taxes per rate, and 0x8 the counters and
        // checksum.
        report = new ReportSpec(this, vatRateCount, "");
        if ((reportFlags & 0x1) > 0) {
            report.lastSaleNumber = vatTable.lastSaleNumber;
            report.hasLastSaleNumber = true;
            report.dateCode = vatTable.dateCode;
            report.hasDateCode = true;
        }
        if ((reportFlags & 0x2) > 0) {
            report.grandTotal = TNumbersFactory.createNumber(vatTable.grandTotal);
            report.hasGrandTotal = true;
        }
        if ((reportFlags & 0x4) > 0) {
            for (int i = 0; i < vatTable.vatRates.length; i++) {
                if (vatTable.vatRates[i].compareTo(TNumbersFactory.createNumber(101)) != 0) {
                    boolean is = false;
                    // a rate of 100 marks the special (exempt) rate
                    if (vatTable.vatRates[i].compareTo(TNumbersFactory.createNumber(100)) == 0) {
                        is = true;
                        // The special rate is reported as 0 with the flag set, so its divider is 1
                        // and the divided value equals the register.
                        currentRate = TNumbersFactory.createNumber(0);
                    } else {
                        currentRate = TNumbersFactory.createNumber(vatTable.vatRates[i]);
                    }
                    // The divider is 1 plus rate/100, to 4 places. Example: an amount register of
                    // 123 at rate 23 gives 123 / 1.23 = 100.00 as net.
                    INumber currentDivider = currentRate.divideStd(TNumbersFactory.HUNDRED, 4).add(TNumbersFactory.createNumber(1));
                    netValue = vatTable.vatAmounts[i].divideStd(currentDivider, 2);
                    vatValue = vatTable.vatAmounts[i];
                    // The letter follows the slot index, with 65 being 'A'. Slots 0 and 2
                    // therefore report A and C even when slot 1 is unused, while rateIndex still
                    // runs 0, 1.
                    report.addVatAmount(rateIndex++, currentRate, is, (char) (65 + i), netValue, vatValue);
                }
            }
            report.hasVatRates = true;
        }
        if ((reportFlags & 0x10) > 0) {
            // The index restarts, so taxes are numbered from 0 just like the amounts.
            rateIndex = 0;
            for (int i = 0; i < vatTable.vatRates.length; i++) {
                if (vatTable.vatRates[i].compareTo(TNumbersFactory.createNumber(101)) != 0) {
                    boolean is = false;
                    if (vatTable.vatRates[i].compareTo(TNumbersFactory.createNumber(100)) == 0) {
                        is = true;
                        currentRate = TNumbersFactory.createNumber(0);
                    } else {
                        currentRate = TNumbersFactory.createNumber(vatTable.vatRates[i]);
                    }
                    INumber currentDivider = currentRate.divideStd(TNumbersFactory.HUNDRED, 4).add(TNumbersFactory.createNumber(1));
                    // The same divider is applied to the tax register. The quotient and the raw
                    // register are passed to addVatTax in that order.
                    vatValue = vatTable.vatTaxes[i].divideStd(currentDivider, 2);
                    netValue = vatTable.vatTaxes[i];
                    report.addVatTax(rateIndex++, currentRate, is, (char) (65 + i), vatValue, netValue);
                }
            }
            report.hasVatTaxes = true;
        }
        if ((reportFlags & 0x8) > 0) {
            report.salesCount = vatTable.salesCount;
            report.checksum = vatTable.checksum;
            report.checksumText = "";
            // Mode 1 is reported as fiscal; any other value counts as training.
            report.printerMode = vatTable.fiscalMode == 1 ? PrinterMode.FISCAL : PrinterMode.TRAINING;
            report.hasSales = true;
            report.hasRefunds = true;
            report.hasCancels = true;
            report.hasErrors = true;
        }
        return report;
    }

    @Override
    protected void readPrinterState() throws FiscalPrinterException {
        int endIdx = 0;
        int startIdx = -1;
        int start2 = 0;
        int length = 0;
        int len = 0;
        boolean hasSpec = true;
        try {
            // The first reply carries the register list. The table is cleared only after that
            // reply arrives, so a failure before it keeps the old values, while a parse error
            // later leaves the table partly filled.
            sendRequest("");
            String registries = readResponse();
            vatTable.reset();
            len = ThreadUtils.countFields(registries, "");
            // an odd field count means the special rate is present
            if (len % 2 == 1) {
                // An odd count gives one rate fewer than the even formula, to leave room for the
                // special slot. Example: 17 fields give (17-3)/2 - 1 = 6 rates plus the special
                // slot; 18 fields give (18-4)/2 = 7 rates.
                length = (len - 3) / 2;
                length--;
                hasSpec = true;
            } else {
                length = (len - 4) / 2;
                hasSpec = false;
            }
            // A reply too short to hold any rate, such as 2 or 3 fields, gives -1 and is rejected.
            if (length == -1) {
                throw new FiscalPrinterException(Messages.bundle().getString(""));
            }
            // Field 0 is cleaned by a replace before it is parsed as the version.
            String ver = ThreadUtils.getField(registries, 0, "")
                    .replace("", "");
            vatTable.version = Integer.valueOf(ver).intValue();
            String fiscalMode = ThreadUtils.getField(registries, 1, "");
            vatTable.fiscalMode = Integer.valueOf(fiscalMode).intValue();
            vatTable.sequenceNumber = Integer.valueOf(ThreadUtils.getField(
                    registries, 2, "")).intValue();
            vatTable.periodNumber = Integer.valueOf(ThreadUtils.getField(
                    registries, 3, "")).intValue();
            vatTable.salesCount = Integer.valueOf(ThreadUtils.getField(
                    registries, 4, "")).intValue();
            // Field 5 is skipped; the refund, cancel and error counts come from fields 6 to 8.
            vatTable.refundCount = Integer.valueOf(ThreadUtils.getField(
                    registries, 6, "")).intValue();
            vatTable.cancelCount = Integer.valueOf(ThreadUtils.getField(
                    registries, 7, "")).intValue();
            vatTable.errorCount = Integer.valueOf(ThreadUtils.getField(
                    registries, 8, "")).intValue();
            // The rates start at field 9, right after the fixed counters.
            startIdx = 9;
            endIdx = startIdx + length;
            for (int i = startIdx; i < endIdx; i++) {
                vatTable.vatRates[(i - startIdx)] = TNumbersFactory
                        .createNumber(ThreadUtils.getField(registries, i, ""));
            }
            if (hasSpec) {
                // The special rate is written as 100 into the slot after the parsed rates; that
                // marker is what the VatRateTable lookups and buildReport test for.
                vatTable.vatRates[length] = TNumbersFactory.createNumber(100);
            }
            // The field right after the rates holds the last sale number. The amounts follow it,
            // with one extra amount when the special rate is present.
            vatTable.lastSaleNumber = Integer.valueOf(ThreadUtils.getField(
                    registries, endIdx, "")).intValue();
            start2 = endIdx + 1;
            endIdx = start2 + length;
            if (hasSpec) {
                endIdx++;
            }
            for (int i = start2; i < endIdx; i++) {
                vatTable.vatAmounts[(i - start2)] = TNumbersFactory
                        .createNumber(ThreadUtils.getField(registries, i, ""));
            }
            // The grand total and the checksum are the last two fields, whatever the rate count.
            int d_len = ThreadUtils.countFields(registries, "");
            vatTable.grandTotal = TNumbersFactory.createNumber(ThreadUtils.getField(
                    registries, d_len - 2, ""));
            vatTable.checksum = ThreadUtils.getField(registries, d_len - 1, "");
            // Two requests go out before the next reply is read; that reply holds the date and the
            // tax registers.
            sendRequest("");
            sendRequest("");
            String current_date = readResponse();
            String date = ThreadUtils.getField(current_date, 0, "");
            int dateIdx = date.indexOf("");
            // The date code is parsed from two characters past the found marker up to the end of
            // the field.
            vatTable.dateCode = Integer.valueOf(date.substring(dateIdx + 2, date
                    .length())).intValue();
            // Fields 1 to 7 fill all seven tax slots, however many rates were parsed.
            for (int i = 1; i <= 7; i++) {
                vatTable.vatTaxes[(i - 1)] = TNumbersFactory.createNumber(ThreadUtils
                        .getField(current_date, i, ""));
            }
            sendRequest("");
        } catch (NumberFormatException e) {
            // Only NumberFormatException is wrapped; other runtime errors pass through unchanged.
            throw new FiscalPrinterException(e.getMessage(), e);
        }
    }
}
