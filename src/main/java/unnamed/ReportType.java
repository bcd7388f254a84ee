/*
 * Ten report kinds as enum constants; their ordinals follow declaration order, so reordering
 * changes them.
 */
package unnamed;

enum ReportType {

    TowaryNaMagazynie,
    SprzedazTowarow,
    Godzinowy,
    StatMplatorm,
    RegulyPCLoyalty,
    RegulyMPlatform,
    HotelReceipts,
    ReportProductDiscountedByRulePCL,
    ReportProductDiscountedByRuleMpL,
    ReportUsePromotionRulePCL
}
