/*
 * Keys CompanyLookup's service map; VIES is queried separately from the rest.
 */
package unnamed;

enum ServiceKind {
	CEIDG_HD,
	GUS_USER_TOKEN,
	GUS_EMBEDDED_TOKEN,
	WPV,
	VIES
}
