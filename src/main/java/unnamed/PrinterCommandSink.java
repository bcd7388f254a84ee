package unnamed;

/** The line buffer of a receipt printer: what is written to it goes to that printer. */
class PrinterCommandSink implements Report {

    final FiscalPrinterEscPos printer;

    PrinterCommandSink(FiscalPrinterEscPos printer) {
        this.printer = printer;
    }
}
