/*
 * Names the fiscal printer vendors; CompanyLookup passes one to each GusClient it builds.
 */
package unnamed;

public enum FiscalPrinterVendor {
	Novitus,
	Galnolix,
}
