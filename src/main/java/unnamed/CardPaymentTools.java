/*
 * Static helpers for the card payment flow: asking the operator for a cashback amount, printing
 * receipts and payment slips according to a CashierMode, and printing a day report with a retry
 * prompt. In printReceipts and printByResult, each mode decides whether the original, the copy or
 * both go out and whether the customer is asked first, and a mode with no branch prints nothing.
 * The String and PrintLine overloads of printReceipts share one decision table and differ only in
 * the printIfNotEmpty overload they reach. The printByResult overloads delegate to printSlip,
 * which picks a Printer method by PrintType, and every PrinterException reaches the caller.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class CardPaymentTools
{
    /**
     * Returns the cashback amount the operator keys in, or null when nothing is asked or the
     * dialog ends without Ok or Yes. Asking happens only when askClientCashback is true, the
     * request is a CPD_Sale with no cashback yet, and its CashBackMode is set and is not
     * CP_CB_SKIP. For example, a sale whose request already reports hasCashBack() returns null
     * with no prompt.
     */
    public static INumber askCashBackAmount(CashierDisplay cashierDisplay, PaymentRequest request, boolean askClientCashback)
    {
        DialogResult2 getCashBack = null;
        INumber cashBack = null;
        if(askClientCashback && request.getOperationType() == CardOperationType.CPD_Sale && !request.hasCashBack() && request.getCashBackMode() != null && request.getCashBackMode() != CashBackMode.CP_CB_SKIP)
        {
            boolean getCashBackFromTerminal = false;
            // CP_CB_PROCESS goes straight to the amount dialog. Any other mode that reaches here
            // first puts a yes/no question on the cashier display, and a no leaves the result
            // null.
            if(request.getCashBackMode() == CashBackMode.CP_CB_PROCESS)
                getCashBackFromTerminal = true;
            else
                getCashBackFromTerminal = cashierDisplay.askYesNo(ResourceBundleProvider.getBundle().getString("TCardPaymentTools.Czy_zaplata_z_wyplata_gotowki_CashBack"));
            if(getCashBackFromTerminal)
            {
                // The amount dialog is shown again while it returns a button other than Ok, Cancel
                // or Yes. A null dialog result ends the loop, and the method then returns null.
                do
                    getCashBack = cashierDisplay.showDialog(DialogButtons.OkCancel, ResourceBundleProvider.getBundle().getString("TCardPaymentTools.Platnosc_karta"), ResourceBundleProvider.getBundle().getString("TCardPaymentTools.Podaj_kwote_wyplaty_CashBack"), null, InputType2.Amount, 7, 30, DialogTarget.OPERATOR, null);
                while(getCashBack != null && (getCashBack.getButton() != ButtonResult2.Ok && getCashBack.getButton() != ButtonResult2.Cancel && getCashBack.getButton() != ButtonResult2.Yes));
                // Ok and Yes turn the dialog's value into an INumber through TNumbersFactory;
                // Cancel leaves cashBack null.
                if(getCashBack != null && (getCashBack.getButton() == ButtonResult2.Ok || getCashBack.getButton() == ButtonResult2.Yes))
                    cashBack = TNumbersFactory.createNumber(getCashBack.getValue());
            }
        }
        return cashBack;
    }

    /**
     * Prints String receipt lines by mode: ORIGINAL_AND_COPY prints both, ORGINAL_ONLY the
     * original and SCO the copy. The ask modes put a yes/no question to the customer and print the
     * copy only on yes. Unlike the other ask modes, SCO_ASK_FOR_COPY asks before any content
     * check. Null or empty arrays are skipped by printIfNotEmpty.
     */
    public static void printReceipts(CashierMode cashierMode, Printer printer, String originalReceipt[], String copyOfReceipt[], CashierDisplay cashierDisplay)
        throws PrinterException
    {
        if(cashierMode == CashierMode.ORIGINAL_AND_COPY)
        {
            printIfNotEmpty(printer, originalReceipt);
            printIfNotEmpty(printer, copyOfReceipt);
        } else
        if(cashierMode == CashierMode.ORIGINAL_AND_ASK_FOR_COPY)
        {
            printIfNotEmpty(printer, originalReceipt);
            // The copy is checked for content before the question, so the customer is not asked
            // when there is nothing to print.
            if(copyOfReceipt != null && copyOfReceipt.length > 0 && cashierDisplay.askYesNo(ResourceBundleProvider.getBundle().getString("TCardPaymentTools.Czy_drukowac_kopie"), null, CashierRole.CUSTOMER))
                printIfNotEmpty(printer, copyOfReceipt);
        } else
        if(cashierMode == CashierMode.NO_ORIGINAL_AND_ASK_FOR_COPY)
        {
            if(copyOfReceipt != null && copyOfReceipt.length > 0 && cashierDisplay.askYesNo(ResourceBundleProvider.getBundle().getString("TCardPaymentTools.Czy_drukowac_kopie"), null, CashierRole.CUSTOMER))
                printIfNotEmpty(printer, copyOfReceipt);
        } else
        if(cashierMode == CashierMode.ORGINAL_ONLY)
            printIfNotEmpty(printer, originalReceipt);
        else
        if(cashierMode == CashierMode.SCO)
            printIfNotEmpty(printer, copyOfReceipt);
        else
        if(cashierMode == CashierMode.SCO_ASK_FOR_COPY && cashierDisplay.askYesNo(ResourceBundleProvider.getBundle().getString("TCardPaymentTools.Czy_drukowac_kopie"), null, CashierRole.CUSTOMER))
            printIfNotEmpty(printer, copyOfReceipt);
    }

    /**
     * Keeps the same mode table as the String overload, but as separate code, so a change to one
     * mode's behaviour has to be made in each overload.
     */
    public static void printReceipts(CashierMode cashierMode, Printer printer, PrintLine originalReceipt[], PrintLine copyOfReceipt[], CashierDisplay cashierDisplay)
        throws PrinterException
    {
        if(cashierMode == CashierMode.ORIGINAL_AND_COPY)
        {
            printIfNotEmpty(printer, originalReceipt);
            printIfNotEmpty(printer, copyOfReceipt);
        } else
        if(cashierMode == CashierMode.ORIGINAL_AND_ASK_FOR_COPY)
        {
            printIfNotEmpty(printer, originalReceipt);
            if(copyOfReceipt != null && copyOfReceipt.length > 0 && cashierDisplay.askYesNo(ResourceBundleProvider.getBundle().getString("TCardPaymentTools.Czy_drukowac_kopie"), null, CashierRole.CUSTOMER))
                printIfNotEmpty(printer, copyOfReceipt);
        } else
        if(cashierMode == CashierMode.NO_ORIGINAL_AND_ASK_FOR_COPY)
        {
            if(copyOfReceipt != null && copyOfReceipt.length > 0 && cashierDisplay.askYesNo(ResourceBundleProvider.getBundle().getString("TCardPaymentTools.Czy_drukowac_kopie"), null, CashierRole.CUSTOMER))
                printIfNotEmpty(printer, copyOfReceipt);
        } else
        if(cashierMode == CashierMode.ORGINAL_ONLY)
            printIfNotEmpty(printer, originalReceipt);
        else
        if(cashierMode == CashierMode.SCO)
            printIfNotEmpty(printer, copyOfReceipt);
        else
        if(cashierMode == CashierMode.SCO_ASK_FOR_COPY && cashierDisplay.askYesNo(ResourceBundleProvider.getBundle().getString("TCardPaymentTools.Czy_drukowac_kopie"), null, CashierRole.CUSTOMER))
            printIfNotEmpty(printer, copyOfReceipt);
    }

    /**
     * Prints the copy lines for every mode except NONE, with no question asked; a null or empty
     * array prints nothing.
     */
    public static void printReceiptCopies(CashierMode cashierMode, Printer printer, String copyOfReceipt[])
        throws PrinterException
    {
        if(cashierMode == CashierMode.NONE)
            return;
        if(copyOfReceipt != null && copyOfReceipt.length > 0)
            printer.printLines(copyOfReceipt, null);
    }

    /**
     * Null and zero-length arrays are skipped, so callers can pass a receipt that was never
     * produced. The String lines go to printLines with a null second argument.
     */
    public static void printIfNotEmpty(Printer printer, String data[])
        throws PrinterException
    {
        if(data != null && data.length > 0)
            printer.printLines(data, null);
    }

    /**
     * PrintLine counterpart, which uses the one-argument printLines.
     */
    public static void printIfNotEmpty(Printer printer, PrintLine data[])
        throws PrinterException
    {
        if(data != null && data.length > 0)
            printer.printLines(data);
    }

    /**
     * Prints payment slips from one ResultReceiptData: the original and the copy come from the
     * same object and differ only in the isCopy flag passed to printSlip. The SCO modes send the
     * original to scoSlipPrinter and the copy to printer; the other modes use printer only. The
     * ask modes question the customer without any content check, and a mode without a branch, such
     * as NONE, prints nothing.
     */
    public static void printByResult(CashierMode cashierMode, PrintType printType, Printer printer, Printer scoSlipPrinter, ResultReceiptData resultProxy, CashierDisplay cashierDisplay)
        throws PrinterException
    {
        if(cashierMode == CashierMode.ORIGINAL_AND_COPY)
        {
            printSlip(printType, printer, resultProxy, false);
            printSlip(printType, printer, resultProxy, true);
        } else
        if(cashierMode == CashierMode.ORIGINAL_AND_ASK_FOR_COPY)
        {
            printSlip(printType, printer, resultProxy, false);
            if(cashierDisplay.askYesNo(ResourceBundleProvider.getBundle().getString("TCardPaymentTools.Czy_drukowac_kopie"), null, CashierRole.CUSTOMER))
                printSlip(printType, printer, resultProxy, true);
        } else
        if(cashierMode == CashierMode.NO_ORIGINAL_AND_ASK_FOR_COPY)
        {
            if(cashierDisplay.askYesNo(ResourceBundleProvider.getBundle().getString("TCardPaymentTools.Czy_drukowac_kopie"), null, CashierRole.CUSTOMER))
                printSlip(printType, printer, resultProxy, true);
        } else
        if(cashierMode == CashierMode.ORGINAL_ONLY)
            printSlip(printType, printer, resultProxy, false);
        else
        if(cashierMode == CashierMode.SCO)
        {
            // The original is printed before the copy, so a PrinterException from scoSlipPrinter
            // stops the copy from printing.
            printSlip(printType, scoSlipPrinter, resultProxy, false);
            printSlip(printType, printer, resultProxy, true);
        } else
        if(cashierMode == CashierMode.SCO_ASK_FOR_COPY)
        {
            printSlip(printType, scoSlipPrinter, resultProxy, false);
            if(cashierDisplay.askYesNo(ResourceBundleProvider.getBundle().getString("TCardPaymentTools.Czy_drukowac_kopie"), null, CashierRole.CUSTOMER))
                printSlip(printType, printer, resultProxy, true);
        }
    }

    /**
     * Same routing as the ResultReceiptData overload, but the original and the copy each take
     * their own data, from proxy.getResult(false) and proxy.getResult(true). getResult(true) is
     * called only when a copy is actually printed.
     */
    public static void printByResult(CashierMode cashierMode, PrintType printType, Printer printer, Printer scoSlipPrinter, ReceiptData2 proxy, CashierDisplay cashierDisplay)
        throws PrinterException
    {
        if(cashierMode == CashierMode.ORIGINAL_AND_COPY)
        {
            printSlip(printType, printer, proxy.getResult(false), false);
            printSlip(printType, printer, proxy.getResult(true), true);
        } else
        if(cashierMode == CashierMode.ORIGINAL_AND_ASK_FOR_COPY)
        {
            printSlip(printType, printer, proxy.getResult(false), false);
            if(cashierDisplay.askYesNo(ResourceBundleProvider.getBundle().getString("TCardPaymentTools.Czy_drukowac_kopie"), null, CashierRole.CUSTOMER))
                printSlip(printType, printer, proxy.getResult(true), true);
        } else
        if(cashierMode == CashierMode.NO_ORIGINAL_AND_ASK_FOR_COPY)
        {
            if(cashierDisplay.askYesNo(ResourceBundleProvider.getBundle().getString("TCardPaymentTools.Czy_drukowac_kopie"), null, CashierRole.CUSTOMER))
                printSlip(printType, printer, proxy.getResult(true), true);
        } else
        if(cashierMode == CashierMode.ORGINAL_ONLY)
            printSlip(printType, printer, proxy.getResult(false), false);
        else
        if(cashierMode == CashierMode.SCO)
        {
            printSlip(printType, scoSlipPrinter, proxy.getResult(false), false);
            printSlip(printType, printer, proxy.getResult(true), true);
        } else
        if(cashierMode == CashierMode.SCO_ASK_FOR_COPY)
        {
            printSlip(printType, scoSlipPrinter, proxy.getResult(false), false);
            if(cashierDisplay.askYesNo(ResourceBundleProvider.getBundle().getString("TCardPaymentTools.Czy_drukowac_kopie"), null, CashierRole.CUSTOMER))
                printSlip(printType, printer, proxy.getResult(true), true);
        }
    }

    public static void printSlip(PrintType printType, Printer printer, ResultReceiptData resultProxy, boolean isCopy)
        throws PrinterException
    {
        // Picks the Printer method for the slip kind. A PrintType with no case prints nothing, and
        // a null printType throws NullPointerException from the switch.
        switch(printType)
        {
        case SIGNATURE:
            printer.printSignatureSlip(resultProxy, isCopy);
            break;

        case PIN:
            printer.printPinSlip(resultProxy, isCopy);
            break;

        case NON_APPROVAL:
            printer.printNonApprovalSlip(resultProxy, isCopy);
            break;

        case CANCEL:
            printer.printCancelSlip(resultProxy, isCopy);
            break;

        case DECLINE:
            printer.printDeclineSlip(resultProxy, isCopy);
            break;

        case ERROR:
            printer.printErrorSlip(resultProxy, isCopy);
            break;
        }
    }

    /**
     * Prints a day report. startDocument is called again before printReport on every attempt.
     */
    public static void printWithRetry(CashierDisplay cashierDisplay, Printer printer, DayReportData reportData, ReportKind reportId)
        throws PrinterException
    {
        // Retries for as long as the cashier confirms after a print failure
        do
        {
            try
            {
                printer.startDocument(false, false, "");
                printer.printReport(reportData, reportId);
                // This is the only normal exit; the method returns only after both startDocument
                // and printReport succeed.
                break;
            }
            catch(PrinterException ex)
            {
                // The prompt joins two resource strings, then a newline and the exception's
                // localized message, then ": " and the cause's message when there is a cause with
                // a message. For example, a cause message "paper out" makes the prompt end in ":
                // paper out. ". A null exception message is appended by StringBuilder as the text
                // "null".
                String message = (new StringBuilder()).append(ResourceBundleProvider.getBundle().getString("TCardPaymentTools.Wystapil_problem_z_wydrukiem")).append(ResourceBundleProvider.getBundle().getString("TCardPaymentTools.Czy_ponowic_operacje")).toString();
                String detailedMessage = (new StringBuilder()).append(message).append("\n").append(ex.getLocalizedMessage()).toString();
                if(ex.getCause() != null && ex.getCause().getLocalizedMessage() != null)
                    detailedMessage = (new StringBuilder()).append(detailedMessage).append(": ").append(ex.getCause().getLocalizedMessage()).toString();
                // The question goes to the cashier rather than the customer. Yes repeats the whole
                // attempt; no rethrows the same PrinterException to the caller.
                boolean doRepair = cashierDisplay.askYesNo((new StringBuilder()).append(detailedMessage).append(". ").toString(), null, CashierRole.CASHIER);
                if(doRepair)
                    continue;
                throw ex;
            }
        } while(true);
    }
}
