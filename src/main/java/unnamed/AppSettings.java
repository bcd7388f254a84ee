package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * Ustawienia główne okna programu.
 */
public class AppSettings {

    /** Whether printouts carry the shop's BDO number ([Application] BdoEnabled). */
    public boolean isBdoEnabled() {
        PosConfig pos = AppLauncher.getPosConfig();
        return pos != null && pos.isEnabled("BdoEnabled");
    }

    /** Whether dialogs use their compact layout ([Application] CompactMode). */
    public boolean isCompactMode() {
        PosConfig pos = AppLauncher.getPosConfig();
        return pos != null && pos.isEnabled("CompactMode");
    }

    /** Whether the customer display is used ([Application] CvEnabled). */
    public boolean isCvEnabled() {
        PosConfig pos = AppLauncher.getPosConfig();
        return pos != null && pos.isEnabled("CvEnabled");
    }

    /** Whether a customer's recipients are kept by code, one per code ([Application] DictionaryMode). */
    public boolean isDictionaryMode() {
        PosConfig pos = AppLauncher.getPosConfig();
        return pos != null && pos.isEnabled("DictionaryMode");
    }

    /** Whether a document line's pricing is recalculated when it is taken over ([Application] PriceRecalculation). */
    public boolean isPriceRecalculationEnabled() {
        PosConfig pos = AppLauncher.getPosConfig();
        return pos != null && pos.isEnabled("PriceRecalculation");
    }

    /** Whether the packages' value is settled with the document's payment ([Application] PackageSettlement, 1 yes). */
    public PackageSettlementOption getPackageSettlement() {
        PosConfig pos = AppLauncher.getPosConfig();
        return pos != null && pos.isEnabled("PackageSettlement") ? PackageSettlementOption.YES : PackageSettlementOption.NO;
    }

    /** Whether returned packages are taken back ([Application] PackageReturn: YES, ASK or NO, default NO). */
    public PackageReturnOption getPackageReturn() {
        return option(PackageReturnOption.class, "PackageReturn", PackageReturnOption.NO);
    }

    /** Whether an invoice's card payments are booked ([Application] CardInvoicePayment, default ALWAYS). */
    public InvoicePaymentMode getCardInvoicePayment() {
        return option(InvoicePaymentMode.class, "CardInvoicePayment", InvoicePaymentMode.ALWAYS);
    }

    /** Whether an invoice's cash payments are booked ([Application] CashInvoicePayment, default ALWAYS). */
    public InvoicePaymentMode getCashInvoicePayment() {
        return option(InvoicePaymentMode.class, "CashInvoicePayment", InvoicePaymentMode.ALWAYS);
    }

    private static <T extends Enum<T>> T option(Class<T> type, String name, T defaultValue) {
        DeviceDescriptor config = AppLauncher.getConfig();
        String value = config == null ? "" : config.getString("Application", name, "");
        for (T option : type.getEnumConstants())
            if (option.name().equalsIgnoreCase(value.trim()))
                return option;
        return defaultValue;
    }
}
